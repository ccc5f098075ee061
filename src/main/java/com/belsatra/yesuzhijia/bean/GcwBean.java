/*
 * An empty bean with no fields or methods, so it carries no data.
 */
package com.belsatra.yesuzhijia.bean;

public class GcwBean {
}
