// Stand-in for the RongCloud IM kit picture input provider (not served by any registry).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
	public ImageInputProvider(RongContext context) { super(context); }
}
