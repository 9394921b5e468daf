package com.ralbeza.mxplayervideotube.util;

/**
 * Only declared by VideoPlayerActivity; it holds no behaviour.
 */
public class SystemUiHider {
}
