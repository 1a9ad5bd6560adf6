// Stand-in for the RongCloud IM kit input providers (not served by any registry): entries of the chat input's extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	private final RongContext context;

	public InputProvider(RongContext context) { this.context = context; }

	public static abstract class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) { super(context); }
	}
}
