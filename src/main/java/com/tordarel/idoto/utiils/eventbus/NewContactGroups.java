/*
 * Has no members; its type alone is all an instance conveys.
 */
package com.tordarel.idoto.utiils.eventbus;

public class NewContactGroups {
}
