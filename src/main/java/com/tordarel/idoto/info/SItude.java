package com.tordarel.idoto.info;

/**
 * A position fix. Nothing reads a position yet: camera/util/Util.fromWIFILocation hands out an
 * empty one.
 */
public class SItude {
}
