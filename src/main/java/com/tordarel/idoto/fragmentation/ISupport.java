package com.tordarel.idoto.fragmentation;

/**
 * Base type of ISupportFragment. No class implements either, so it declares nothing.
 */
public interface ISupport {
}
