// Stand-in for the RongCloud IM kit camera input provider (not served by any registry).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) { super(context); }
}
