/*
 * An empty model type, declaring no fields or methods of its own.
 */
package com.example.threelibrary.model;

public class QQInfo {
}
