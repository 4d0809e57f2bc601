package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import jp.co.ixrilia.scout.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RecordStoreTest {

	@Before
	public void createDatabaseAsMoAActivityDoes() {
		new RecordStoreDatabase(RuntimeEnvironment.getApplication(), 200 * 1024);
	}

	@Test
	public void aMidletKeepsItsRecords() throws Exception {
		// as a MIDlet does, off the UI thread
		final RecordStore rs = Executors.newSingleThreadExecutor().submit(new Callable<RecordStore>() {
			public RecordStore call() throws Exception {
				RecordStore rs = RecordStore.openRecordStore("save.data", true);
				assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
				return rs;
			}
		}).get();
		assertEquals(2, rs.addRecord("hiscore".getBytes(), 0, 7));
		assertEquals(3, rs.addRecord(new byte[] { 7 }, 0, 1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getRecord(1));
		rs.setRecord(2, "score".getBytes(), 0, 5);
		assertEquals(5, rs.getRecordSize(2));
		rs.deleteRecord(3);
		assertEquals(2, rs.getNumRecords());
		assertEquals(4, rs.getNextRecordID());

		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		assertEquals(2, e.numRecords());
		HashSet<String> seen = new HashSet<String>();
		while (e.hasNextElement()) {
			seen.add(new String(e.nextRecord()));
		}
		e.destroy();
		assertEquals(new HashSet<String>(Arrays.asList(new String(new byte[] { 1, 2, 3 }), "score")), seen);
		rs.closeRecordStore();

		// open again, and as at the next start
		assertEquals("score", new String(RecordStore.openRecordStore("save.data", false).getRecord(2)));
		createDatabaseAsMoAActivityDoes();
		RecordStore again = RecordStore.openRecordStore("save.data", false);
		assertEquals(2, again.getNumRecords());
		assertEquals(4, again.addRecord(new byte[0], 0, 0));

		RecordStore.openRecordStore("other", true);
		assertEquals(Arrays.asList("save_data", "other"), Arrays.asList(RecordStore.listRecordStores()));
		RecordStore.deleteRecordStore("save.data");
		RecordStore.deleteRecordStore("other");
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void errorPaths() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("errors", true);
		rs.addRecord(new byte[1], 0, 1);
		try {
			rs.getRecord(5);
			fail();
		} catch (InvalidRecordIDException expected) {
		}
		try {
			rs.deleteRecord(5);
			fail();
		} catch (InvalidRecordIDException expected) {
		}
		try {
			RecordStore.openRecordStore("missing", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}

		byte[] big = new byte[100 * 1024];
		rs.addRecord(big, 0, big.length);
		try {
			rs.addRecord(big, 0, big.length);
			fail();
		} catch (RecordStoreFullException expected) {
		}
		assertEquals(2, rs.getNumRecords());
	}
}
