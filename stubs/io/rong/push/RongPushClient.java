// Stand-in for the RongCloud push client (not served by any registry): the conversation types a push names.
package io.rong.push;

public class RongPushClient {
	public enum ConversationType { PRIVATE, DISCUSSION, GROUP, CUSTOMER_SERVICE, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE }
}
