package com.ralbeza.mxplayervideotube.util;

/**
 * Only constructed by VideoPlayerActivity; it holds no behaviour.
 */
public class HomeKeyLocker {
}
