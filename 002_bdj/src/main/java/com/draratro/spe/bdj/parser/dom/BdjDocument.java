package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.ab;
import org.w3c.dom.d;
import org.w3c.dom.e;
import org.w3c.dom.f;
import org.w3c.dom.g;
import org.w3c.dom.h;
import org.w3c.dom.i;
import org.w3c.dom.k;
import org.w3c.dom.m;
import org.w3c.dom.n;
import org.w3c.dom.o;
import org.w3c.dom.r;
import org.w3c.dom.s;
import org.w3c.dom.u;
import org.w3c.dom.y;
import org.w3c.dom.z;

// Holds only the document element; the other operations do nothing.
public class BdjDocument implements y {

	public BdjDocument(org.w3c.dom.b documentElement) {
		this.documentElement = documentElement;
	}

	public BdjDocument() {
		this.documentElement = null;
	}

	private org.w3c.dom.b documentElement = null;

	public k a() {
		return null;
	}

	public z b() {
		return null;
	}

	public org.w3c.dom.b d() {
		return documentElement;
	}

	public org.w3c.dom.b b(String
			s)
			throws f {
		// The created element is not attached to this document or to any tree.
		return new BdjElement(s);
	}

	public s e() {
		return null;
	}

	public m c(String
			s) {
		return null;
	}

	public e d(String
			s) {
		return null;
	}

	public i e(String
			s)
			throws f {
		return null;
	}

	public ab a(String
			target, String data)
			throws f {
		return null;
	}

	public r l(String
			s)
			throws f {
		return null;
	}

	public d m(String
			s)
			throws f {
		return null;
	}

	public h n(String
			s) {
		return null;

	}

	public u a(u node,
			boolean flag)
			throws f {
		return null;

	}

	public org.w3c.dom.b b(String
			namespace, String name)
			throws f {
		return null;

	}

	public r c(String
			namespace, String name)
			throws f {
		return null;
	}

	public h d(String namespace, String name) {
		return null;

	}

	public org.w3c.dom.b o(String s) {
		return null;

	}

	public String f() {
		return null;

	}

	public String y() {
		return null;

	}

	public boolean z() {
		return false;

	}

	public void a(boolean flag)
			throws f {
	}

	public String A() {
		return null;

	}

	public void p(String s)
			throws f {
	}

	public boolean B() {
		return false;

	}

	public void c(boolean flag) {
	}

	public String C() {
		return null;

	}

	public void q(String s) {
	}

	public u f(u node)
			throws f {
		return null;

	}

	public g D() {
		return null;

	}

	public void E() {
		// Throws NullPointerException when built without a document element.
		documentElement.r();
	}

	public u a(u node,
			String namespace, String name)
			throws f {
		return null;
	}

	public String g() {
		return null;

	}

	public String h()
			throws f {
		return null;

	}

	public void a_(String s)
			throws f {
	}

	public short i() {
		return 0;

	}

	public u j() {
		return null;

	}

	public h k() {
		return null;

	}

	public u l() {
		return null;

	}

	public u m() {
		return null;

	}

	public u n() {
		return null;

	}

	public u o() {
		return null;

	}

	public o c() {
		return null;

	}

	public y p() {
		return null;

	}

	public u a(u node,
			u other)
			throws f {
		return null;

	}

	public u b(u node,
			u other)
			throws f {

		return null;

	}

	public u a(u node)
			throws f {
		return null;
	}

	public u b(u node)
			throws f {
		return null;

	}

	public boolean q() {
		return false;

	}

	public u b(boolean flag) {
		return null;

	}

	public void r() {
	}

	public boolean g(String feature, String version) {
		return false;

	}

	public String s() {
		return null;

	}

	public String t() {
		return null;

	}

	public void f(String s)
			throws f {
	}

	public String u() {
		return null;

	}

	public boolean v() {
		return false;

	}

	public String w() {
		return null;

	}

	public short c(u node)
			throws f {
		return 0;

	}

	public String x()
			throws f {
		return null;

	}

	public void g(String s)
			throws f {

	}

	public boolean d(u node) {
		return false;

	}

	public String h(String s) {
		return null;

	}

	public boolean i(String s) {
		return false;

	}

	public String j(String s) {
		return null;

	}

	public boolean e(u node) {
		return false;

	}

	public Object h(String feature, String version) {
		return null;

	}

	public Object a(String key,
			Object obj, n userDataHandler) {
		return null;

	}

	public Object k(String key) {
		return null;
	}
}
