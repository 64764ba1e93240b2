/*
 * Holds one static, process-wide mutable flag that starts false and is shared by reference to the
 * class.
 */
package com.obnetra.eldarel;

public class Constant {

    public static boolean interstialAdFlag = false;



}
