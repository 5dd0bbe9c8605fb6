package com.wellaren.data.forum;

/** A forum's counts; null where the server leaves one out. */
public final class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
