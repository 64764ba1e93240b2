/*
 * Subtype of MediaItem with no fields or behaviour of its own.
 */
package com.eldarel;

public class MediaItemfav extends MediaItem {
}
