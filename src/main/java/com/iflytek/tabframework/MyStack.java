package com.iflytek.tabframework;

import java.util.ArrayList;

/**
 * Stack of the ids of the activities a group shows. Positions given to get and returned by
 * search count from the top: 0 is the top.
 */
public class MyStack<T> {

	private ArrayList<T> mItems = new ArrayList<T>();

	public void push(T item) {
		mItems.add(item);
	}

	public T pop() {
		if (mItems.isEmpty()) {
			return null;
		}
		return mItems.remove(mItems.size() - 1);
	}

	public T peek() {
		return get(0);
	}

	/** The item under the top one. */
	public T getPrev() {
		return get(1);
	}

	public T get(int index) {
		int pos = mItems.size() - 1 - index;
		if (index < 0 || pos < 0) {
			return null;
		}
		return mItems.get(pos);
	}

	public int size() {
		return mItems.size();
	}

	/** Distance of the item from the top, or -1 if it is not in the stack. */
	public int search(T item) {
		int pos = mItems.lastIndexOf(item);
		if (pos == -1) {
			return -1;
		}
		return mItems.size() - 1 - pos;
	}
}
