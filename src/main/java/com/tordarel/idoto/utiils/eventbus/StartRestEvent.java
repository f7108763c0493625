/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.tordarel.idoto.utiils.eventbus;

public class StartRestEvent {
}
