/*
 * Writes debug output to stderr only for keys in one shared static list. enable moves a key to the
 * end of the list without adding it twice. The print methods write only when their key is listed;
 * in the one-argument forms the key is the current thread.
 */
package util;

public class Debug
{

    protected static ArrayList set = new ArrayList();

    public static void enable(Object o) {
	set.remove(o);
	set.add(o);
    }

    public static void disable(Object o) {
	set.remove(o);
    }

    public static boolean isEnabled(Object o){
	// Unlike the print methods, this check also accepts a listed Class, which turns on every
	// instance of that class.
	return set.contains(o) || set.contains(o.getClass());
    }

    public static void println(Object o, String s) {
	if(set.contains(o)) System.err.println(s);
    }

    public static void print(Object o, String s) {
	if(set.contains(o)) System.err.print(s);
    }

    public static void print(String s) {
	print(Thread.currentThread(), s);
    }

    public static void println(String s) {
	println(Thread.currentThread(), s);
    }

    public static void dumpThreads() {
         ThreadGroup topgrp;
         topgrp = Thread.currentThread().getThreadGroup();
         // Climbs to the root thread group, so list() prints every thread in the JVM.
         while(true) {
            ThreadGroup parent = topgrp.getParent();
            if(parent == null) {
              break;
            } else {
              topgrp = parent; 
            }
         }
         topgrp.list();
    }
}
