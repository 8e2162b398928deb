/*
 * An empty public class with no fields, constructors or methods.
 */
package com.telletec.xfgj;

public class DataBindingTriggerClass {
}
