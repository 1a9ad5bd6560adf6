// Stand-in for the RongCloud IM image message (not served by any registry): the picture's address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private final String uri;

	public ImageMessage(Uri uri) { this.uri = uri == null ? null : uri.toString(); }

	public Uri getRemoteUri() { return uri == null ? null : Uri.parse(uri); }

	public String getSummary() { return "[图片]"; }
}
