/*
 * Tests RecordStore on a RecordStoreDatabase created as MoAActivity does, with a 200 KiB limit.
 * The tests cover id assignment and reuse, enumerations with filters, comparators and reset,
 * reopening after a new database object, and store listing and deletion. They also cover errors
 * for unknown ids, missing stores, a full store and a second handle on one store.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
		// The 200 × 1024 limit decides errorPaths: one 100 KiB record fits beside a 1-byte one,
		// and a second 100 KiB record does not.
		new RecordStoreDatabase(RuntimeEnvironment.getApplication(), 200 * 1024);
	}

	@Test
	public void aMidletKeepsItsRecords() throws Exception {
		// as a MIDlet does, off the UI thread
		final RecordStore rs = Executors.newSingleThreadExecutor().submit(new Callable<RecordStore>() {
			public RecordStore call() throws Exception {
				RecordStore rs = RecordStore.openRecordStore("save.data", true);
				// Offset 1 and length 3 store {1, 2, 3}; the first record of a store gets id 1.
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
		// After record 3 is deleted the next id stays 4, so ids are not reused.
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
		// A new database object, as at the next start, still finds both records, and the next add
		// gets id 4.
		createDatabaseAsMoAActivityDoes();
		RecordStore again = RecordStore.openRecordStore("save.data", false);
		assertEquals(2, again.getNumRecords());
		assertEquals(4, again.addRecord(new byte[0], 0, 0));

		RecordStore.openRecordStore("other", true);
		// The store opened as "save.data" is listed as "save_data"; once every store is deleted,
		// the listing is null rather than an empty array.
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
		// The failed add leaves the count at 2, the 1-byte record and the first large one.
		assertEquals(2, rs.getNumRecords());
	}

	private static RecordStore scores(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		for (String score : new String[] { "太郎:1200", "Hanako:1500", "Jiro:455" }) {
			rs.addRecord(score.getBytes("UTF-8"), 0, score.getBytes("UTF-8").length);
		}
		return rs;
	}

	@Test
	public void anEnumerationStepsThroughTheFilteredRecordsInTheComparatorsOrder() throws Exception {
		RecordStore rs = scores("filtered");
		RecordFilter latin = new RecordFilter() {
			public boolean matches(byte[] candidate) {
				// Only names in Latin letters pass, so "太郎:1200" is left out.
				return new String(candidate).matches("[A-Za-z]+:.*");
			}
		};
		RecordComparator byNameDescending = new RecordComparator() {
			public int compare(byte[] rec1, byte[] rec2) {
				int order = new String(rec2).compareTo(new String(rec1));
				// Comparing rec2 to rec1 gives descending order, so Jiro (id 3) comes before
				// Hanako; after both, previousRecord steps back to Jiro.
				return order < 0 ? PRECEDES : order > 0 ? FOLLOWS : EQUIVALENT;
			}
		};
		RecordEnumeration e = rs.enumerateRecords(latin, byNameDescending, false);
		assertEquals(2, e.numRecords());
		assertEquals(3, e.nextRecordId());
		assertEquals("Hanako:1500", new String(e.nextRecord()));
		assertFalse(e.hasNextElement());
		assertEquals("Jiro:455", new String(e.previousRecord()));

		e = rs.enumerateRecords(null, null, false);
		assertEquals(3, e.numRecords());
		// Without a comparator the records come in id order.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(e.nextRecordId(), e.nextRecordId(), e.nextRecordId()));
	}

	@Test
	public void resetStartsOverAndAnEmptyStoreHasNoElements() throws Exception {
		RecordEnumeration e = scores("reset").enumerateRecords(null, null, false);
		assertFalse(e.hasPreviousElement());
		assertEquals(1, e.nextRecordId());
		assertEquals(2, e.nextRecordId());
		assertTrue(e.hasPreviousElement());
		// reset returns to before the first record, so the next id is 1 again.
		e.reset();
		assertEquals(1, e.nextRecordId());

		e = RecordStore.openRecordStore("empty", true).enumerateRecords(null, null, false);
		assertFalse(e.hasNextElement());
		assertFalse(e.hasPreviousElement());
	}

	@Test
	public void aRecordThatIsNotStoredIsNotReportedAsAdded() throws Exception {
		RecordStore first = RecordStore.openRecordStore("twice", true);
		RecordStore second = RecordStore.openRecordStore("twice", false);
		assertEquals(1, first.addRecord(new byte[] { 1 }, 0, 1));
		try {
			// A second handle on the same store cannot add; the failed add stores nothing, uses no
			// id, and leaves the next id at 2.
			second.addRecord(new byte[] { 2 }, 0, 1);
			fail();
		} catch (RecordStoreException expected) {
		}
		assertArrayEquals(new byte[] { 1 }, first.getRecord(1));
		assertEquals(1, second.getNumRecords());
		assertEquals(2, RecordStore.openRecordStore("twice", false).getNextRecordID());
	}
}
