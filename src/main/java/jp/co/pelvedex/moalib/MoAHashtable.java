/*
 * A hash map from int keys to values, using separate chaining: each bucket is a singly linked list
 * of entries. A key's bucket is (key & 0x7FFFFFFF) modulo the table length, so negative keys still
 * give an index in range. When put adds a key while the count has reached the threshold (75% of
 * capacity), it first rehashes into a table of size 2n+1 and then retries. The methods take no
 * locks.
 */
package jp.co.pelvedex.moalib;

public class MoAHashtable<V> {
	private class HashtableEntry<V> {
		int key;
		V value;
		HashtableEntry<V> next;
	}

	private HashtableEntry<V> mTable[];
	private int mCount;
	private int mThreshold;

	/**
	 * A negative capacity throws and zero becomes 11. The threshold uses integer math, so 11 gives
	 * 8 and 1 gives 0; with capacity 1 the first put rehashes to 3 buckets.
	 */
	public MoAHashtable(int capacity) {
		if( 0 > capacity ) {
			throw new IllegalArgumentException();
		} else if( 0 == capacity ) {
			capacity = 11;
		}

		mTable = new MoAHashtable.HashtableEntry[capacity];
		mThreshold = capacity * 75 / 100;
	}
	public MoAHashtable() {
		this(11);
	}

	public int size() {
		return mCount;
	}

	public boolean isEmpty() {
		return 0 == mCount;
	}

	/**
	 * Walks every bucket and compares with the stored value's equals, so its cost grows with the
	 * capacity, not just the count.
	 */
	public boolean contains(V value) {
		HashtableEntry<V> tab[] = mTable;
		for( int i = tab.length-1; i >= 0; i-- ) {
			for( HashtableEntry<V> e = tab[i] ; e != null ; e = e.next ) {
				if( e.value.equals(value) ) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsKey(int key) {
		HashtableEntry<V> tab[] = mTable;
		// Masking the sign bit keeps the index non-negative: with 11 buckets, key -1 becomes
		// 2147483647, and 2147483647 % 11 = 1.
		int index = (key & 0x7FFFFFFF) % tab.length;
		boolean ret = false;
		for( HashtableEntry<V> e = tab[index] ; e != null ; e = e.next ) {
			if( e.key == key ) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public V get(int key) {
		HashtableEntry<V> tab[] = mTable;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for( HashtableEntry<V> e = tab[index] ; e != null ; e = e.next ) {
			if( e.key == key ) {
				return e.value;
			}
		}
		return null;
	}

	protected void rehash() {
		int oldCapacity = mTable.length;
		HashtableEntry<V> oldMap[] = mTable;

		// 11 buckets grow to 23, giving a threshold of 17.
		int newCapacity = oldCapacity * 2 + 1;
		HashtableEntry<V> newMap[] = new MoAHashtable.HashtableEntry[newCapacity];

		mThreshold = newCapacity * 75 / 100;
		mTable = newMap;

		// Existing entry objects are relinked rather than copied, each pushed onto the head of its
		// new bucket, so order within a chain can change.
		for( int i = oldCapacity; i-- > 0 ; ) {
			for( HashtableEntry<V> old = oldMap[i] ; old != null ; ) {
				HashtableEntry<V> e = old;
				old = old.next;
				int index = (e.key & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	public void put(int key, V value) {
		HashtableEntry<V> tab[] = mTable;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for( HashtableEntry<V> e = tab[index] ; e != null ; e = e.next ) {
			if( e.key == key ) {
				e.value = value;
				return;
			}
		}

		// This check comes after the update scan, so replacing an existing key never grows the
		// table. With 11 buckets, the ninth distinct key finds count 8 equal to threshold 8,
		// rehashes, and the recursive put computes its index against the new table.
		if( mCount < mThreshold ) {
		} else {
			rehash();
			put(key, value);
			return;
		}

		HashtableEntry<V> e = new HashtableEntry();
		e.key = key;
		e.value = value;
		// New entries go to the head of the chain.
		e.next = tab[index];
		tab[index] = e;

		mCount++;
	}

	public V remove(int key) {
		V ret = null;
		HashtableEntry<V> tab[] = mTable;
		int index = (key & 0x7FFFFFFF) % tab.length;
		HashtableEntry<V> e = tab[index];
		// prev trails e so a middle entry can be unlinked; removing the head instead updates the
		// bucket slot. An absent key returns null, just as a stored null value would.
		for( HashtableEntry<V> prev = null ; e != null ; prev = e, e = e.next ) {
			if( e.key == key ) {
				if( prev != null ) {
					prev.next = e.next;
				} else {
					tab[index] = e.next;
				}
				mCount--;
				ret = e.value;
				break;
			}
		}
		return ret;
	}

	/**
	 * Empties every bucket but keeps the current capacity and threshold.
	 */
	public void clear() {
		HashtableEntry<V> tab[] = mTable;
		for( int i = tab.length-1; i >= 0; i-- ) {
			tab[i] = null;
		}
		mCount = 0;
	}
}
