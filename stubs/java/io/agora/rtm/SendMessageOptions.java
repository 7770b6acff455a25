// Stand-in for Agora RTM 1.x (io.agora.rtm.SendMessageOptions): options of a peer message; the app sets none.
package io.agora.rtm;

public class SendMessageOptions {
}
