/*
 * First-in first-out queue over a singly linked chain of ListNode objects. head is the next item
 * out and tail the last item in, and only head decides whether the queue is empty.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.dadc.file.helpers.queue.QueueException;

public final class ListQueue {
	
	private ListNode head;
	private ListNode tail;
	private int size;
	
	public ListQueue(){
		size = 0;
		tail = null;
		head = null;
	}

	private boolean isEmpty(){
		return (head == null) ? true : false;
	}

	public final void enqueue(Object value) {
		if (isEmpty()){
			tail = head = new ListNode(value);
		} else {
			tail = tail.next = new ListNode(value);
		}

		size++;
	}

	public final Object dequeue() {
		if (!isEmpty()){
			Object saved = head.value;
			head = head.next;
			size--;
			return saved;
		}

		// Reached only when empty. The stale tail left after the last dequeue is replaced by the
		// next enqueue.
		throw new QueueException("ListQueue dequeue");
	}

	public final int size(){
		return size;
	}
}
