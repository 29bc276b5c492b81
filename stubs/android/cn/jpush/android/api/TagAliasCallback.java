/*
 * Stand-in for the JPush Android client, which no registry serves here: the answer to an alias or
 * tag request, as ServerDao receives it.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to {@link JPushInterface#setAlias}: code 0 means the alias was kept.
 */
public interface TagAliasCallback {

	/**
	 * @param responseCode 0 on success
	 * @param alias the alias asked for
	 * @param tags the tags asked for; null when only the alias was set
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
