/*
 * Has no fields or methods, so only its type distinguishes an instance.
 */
package com.tordarel.idoto.utiils.eventbus;

public class ToIDtoEvent {
}
