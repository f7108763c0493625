/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.tordarel.idoto.utiils.eventbus;

public class EnterSettingEvent {
}
