/*
 * Expands a user list into one entry per video device, so each camera can be shown as its own
 * item. Each user with a VideoDevicesCount of 0 still gets one entry, and every entry copies the
 * source user's fields. A null input returns null, and an empty one returns an empty array.
 */
package com.ralritia;

import com.rensabex.UserInfo;

public class UserList {

	/**
	 * Replaced by a new array on each call and returned directly to the caller.
	 */
	private static UserInfo[] userInfo;

	public static UserInfo[] getUserList(UserInfo[] userInfoAndVideoDevicesCount) {

		if (userInfoAndVideoDevicesCount == null) {
			return null;
		} else {
			// The first pass sizes the array, so the second pass fills every slot exactly once
			// through k.
			int DevicesCount = 0;
			for (int i = 0; i < userInfoAndVideoDevicesCount.length; i++) {
				UserInfo user = userInfoAndVideoDevicesCount[i];
				int mVideoDevicesCount = user.VideoDevicesCount;
				if (mVideoDevicesCount == 0) {
					mVideoDevicesCount = 1;
				}
				DevicesCount = DevicesCount + mVideoDevicesCount;
			}
			userInfo = new UserInfo[DevicesCount];
			for (int i = 0; i < userInfo.length; i++) {
				userInfo[i] = new UserInfo();
			}
			int k = 0;
			for (int i = 0; i < userInfoAndVideoDevicesCount.length; i++) {
				UserInfo user = userInfoAndVideoDevicesCount[i];
				int mVideoDevicesCount = user.VideoDevicesCount;
				if (mVideoDevicesCount == 0) {
					mVideoDevicesCount = 1;
				}
				for (int j = 0; j < mVideoDevicesCount; j++) {
					UserInfo userVideo = userInfo[k];
					// The first device keeps the user's ID and name; later ones get consecutive
					// IDs and numbered names, so ID 100 with three devices gives 100, 101 and 102,
					// with name suffixes none, -2 and -3.
					if (j == 0) {
						userVideo.UserID = user.UserID;
						userVideo.UserName = user.UserName;
					} else {
						userVideo.UserID = user.UserID + j;
						userVideo.UserName = user.UserName + "-" + (j + 1);
					}
					userVideo.DbUserID = user.DbUserID;
					userVideo.UserType = user.UserType;
					userVideo.ParentID = user.ParentID;
					userVideo.OrderValue = user.OrderValue;
					userVideo.UserSpeek = user.UserSpeek;
					userVideo.LeadingStatus = user.LeadingStatus;

					userVideo.VideoBroadcast = user.VideoBroadcast;
					userVideo.HasAudio = user.HasAudio;
					// Bit j of the source HasVideo sets this entry's video flag, so 5 (binary 101)
					// gives 1, 0 and 1.
					userVideo.HasVideo = (short) ((user.HasVideo >> j) & 1);
					userVideo.VideoDevicesCount = user.VideoDevicesCount;
					userVideo.VideoDeviceIndex = user.VideoDeviceIndex;
					userVideo.AudioDevicesCount = user.AudioDevicesCount;
					userVideo.AudioDeviceIndex = user.AudioDeviceIndex;
					userVideo.MediaPassword = user.MediaPassword;

					k++;
				}
			}
			return userInfo;
		}
	}
}
