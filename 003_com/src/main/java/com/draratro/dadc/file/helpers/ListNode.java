/*
 * Singly linked list node holding one value; the public constructor always starts it with no
 * successor.
 */
package com.draratro.dadc.file.helpers;

final class ListNode {
    
    public Object value;
    public ListNode next;
    
    public ListNode(Object val) {
        this(val, null);
    }
    
    
    private ListNode(Object val, ListNode n) {
        value = val;
        next = n;
    }
}
