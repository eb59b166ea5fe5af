// Stand-in for the Facebook SDK's Sharer (com.facebook.share.Sharer): the result of a share.
package com.facebook.share;

public interface Sharer {
	/**
	 * Unlike the SDK's, this Result has no getPostId.
	 */
	class Result {
	}
}
