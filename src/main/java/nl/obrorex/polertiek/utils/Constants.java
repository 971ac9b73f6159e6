package nl.obrorex.polertiek.utils;

/**
 * Holds static values only. The private constructor prevents instances.
 */
public class Constants {

	public static final int BG_QUESTION_BIRTH_DATE_ID = 195;
	public static final int BG_QUESTION_EDUCATION_ID = 196;
	public static final int BG_QUESTION_GENDER_ID = 198;

	public static final int BOUNCE_ANIMATION_DURATION = 1500;

	/**
	 * NONE is 0, the value an unset int field already holds.
	 */
	public static final int MEDIA_TYPE_NONE = 0;
	public static final int MEDIA_TYPE_IMG = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_GIF = 3;

	private Constants() {
	}

	/**
	 * Push notification specific Constants
	 */
	public static final class PushNotificationsConstants {

		/**
		 * The project tag for push notifications
		 */
		public static final String DEFAULT_TAG = "polertiek";

		/**
		 * Default state of the push notification setting
		 */
		public static final boolean PUSH_NOTIFICATION_DEFAULT_STATE = true;

		/**
		 * The project tag for push notifications in debug builds
		 */
		public static final String DEBUGGING_TAG = "polertiek_android";
	}
}
