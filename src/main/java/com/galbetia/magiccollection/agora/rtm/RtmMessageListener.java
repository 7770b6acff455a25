/*
 * Empty interface; RtmManager keeps instances of it in its listener list.
 */
package com.galbetia.magiccollection.agora.rtm;

public interface RtmMessageListener {
}
