/*
 * Declares an empty class that holds no settings at all.
 */
package cn.nortalin.event.config;

public class EventProperties {
}
