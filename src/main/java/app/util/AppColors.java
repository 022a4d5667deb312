/*
 * Global, mutable app settings kept in static fields. They cover the theme colours and currency
 * code with the alias names screens read, the API base URL with one full URL per server endpoint,
 * and a connectivity check. Every value is computed once during class initialisation, in
 * declaration order, and nothing in this class recomputes it afterwards.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AppColors {
    /**
     * Default theme colours as ARGB ints. They are plain static fields, so any code can overwrite
     * them at run time.
     */
    public static int primaryColor = 0xFF158D8E;
    public static int accentColor = 0xFFE6985A;
    public static int primaryTint = 0x99158D8E;
    public static int secondaryTint = 0xB3158D8E;
    public static int tertiaryTint = 0xB3158D8E;
    public static String currencyCode = "INR";
    // The names the screens read, written with the colours and currency above by LauncherResponseHandler.
    public static int themeColor = primaryColor, PRIMARY_COLOR = primaryColor, primary = primaryColor, buttonColor = primaryColor, fabColor = primaryColor;
    /**
     * Each alias is copied from its source field once, at class initialisation. A later write to
     * accentColor therefore does not reach accent, and code that changes a colour has to set every
     * alias as well.
     */
    public static int accent = accentColor;
    /**
     * Four aliases of primaryTint, copied at class initialisation like those above and just as
     * independent afterwards.
     */
    public static int statusBarColor = primaryTint, statusBar = primaryTint, primaryDarkColor = primaryTint, fabPressedColor = primaryTint;
    public static int lightColor = secondaryTint, iconColor = secondaryTint;
    /**
     * Both strings take currencyCode's value at class load; reassigning currencyCode later leaves
     * them unchanged.
     */
    public static String currency = currencyCode, currencySymbol = currencyCode;
    public static String youtubeApiKey = "YOUTUBE_API_KEY";

    /**
     * Read once from the system property api.base.url, falling back to the built-in address when
     * that property is unset. The fallback ends with a slash, so each URL below is baseUrl plus a
     * bare path.
     */
    public static String baseUrl = System.getProperty("api.base.url", "https://www.service.example/api-droid/user/");

    /**
     * Each endpoint is concatenated from baseUrl during static initialisation, and baseUrl is
     * declared above so it already holds its value. Assigning a new baseUrl afterwards changes
     * none of these strings.
     */
    public static String aboutAuthorUrl = baseUrl + "about_author";
    public static String addAnnouncementUrl = baseUrl + "add_announcement";
    public static String addDiscussionUrl = baseUrl + "add_discussion";
    public static String addReplyUrl = baseUrl + "add_reply";
    public static String addUserUrl = baseUrl + "add_user";
    public static String announcementsUrl = baseUrl + "announcements";
    public static String answerListUrl = baseUrl + "answer_list";
    public static String ASSIGN_COURSE_URL = baseUrl + "assign_course";
    public static String assignedCoursesUrl = baseUrl + "assigned_courses";
    public static String businessCoursesUrl = baseUrl + "business_courses";
    public static String buyFreeUrl = baseUrl + "buy_free";
    /**
     * A few paths end with a slash (buy_membership/, category_purchase/, checkout/,
     * course_purchase/), so text appended to them becomes a further path segment.
     */
    public static String buyMembershipUrl = baseUrl + "buy_membership/";
    public static String cancelMembershipUrl = baseUrl + "cancel_membership";
    public static String categoriesListUrl = baseUrl + "categories_list";
    public static String CATEGORY_URL = baseUrl + "category";
    public static String categoryPurchaseUrl = baseUrl + "category_purchase/";
    public static String changeEmailUrl = baseUrl + "change_email";
    public static String changePasswordUrl = baseUrl + "change_password";
    public static String checkoutUrl = baseUrl + "checkout/";
    public static String courseOverviewUrl = baseUrl + "course_overview";
    public static String coursePurchaseUrl = baseUrl + "course_purchase/";
    public static String courseUrl = baseUrl + "course";
    public static String courseWishlistUrl = baseUrl + "course_wishlist";
    public static String currencyUrl = baseUrl + "currency";
    public static String curriculumUrl = baseUrl + "curriculum";
    public static String deleteAccountUrl = baseUrl + "delete_account";
    public static String deleteAnnouncementUrl = baseUrl + "delete_announcement";
    public static String deleteAnswerUrl = baseUrl + "delete_answer";
    public static String deleteDiscussionUrl = baseUrl + "delete_discussion";
    public static String deleteFileUrl = baseUrl + "delete_file";
    public static String deleteNotesUrl = baseUrl + "delete_notes";
    public static String deleteQuestionUrl = baseUrl + "delete_question";
    public static String deleteRatingReviewUrl = baseUrl + "delete_rating_review";
    public static String deleteReplyUrl = baseUrl + "delete_reply";
    public static String deleteUserUrl = baseUrl + "delete_user";
    public static String downloadNotesUrl = baseUrl + "download_notes";
    public static String editAnnouncementUrl = baseUrl + "edit_announcement";
    public static String editDiscussionUrl = baseUrl + "edit_discussion";
    public static String editReplyUrl = baseUrl + "edit_reply";
    public static String editUserUrl = baseUrl + "edit_user";
    public static String featMostLatestUrl = baseUrl + "feat_most_latest";
    /**
     * Despite the field name, this points at the profileinfo path.
     */
    public static String fetchUserUrl = baseUrl + "profileinfo";
    public static String filterCourseListUrl = baseUrl + "filter_course_list";
    public static String forgotPasswordUrl = baseUrl + "forgot_password";
    public static String getProfileUrl = baseUrl + "get_profile";
    public static String getRatingReviewUrl = baseUrl + "get_rating_review";
    public static String loginUrl = baseUrl + "login";
    public static String membershipDetailsUrl = baseUrl + "membership_details";
    public static String membershipUrl = baseUrl + "membership";
    public static String myCourseUrl = baseUrl + "my_course";
    public static String packageListUrl = baseUrl + "package_list";
    public static String postAnswerUrl = baseUrl + "post_answer";
    /**
     * QUESTION_DETAIL_URL and questionDetailUrl hold equal strings, so either name reaches the
     * same endpoint.
     */
    public static String QUESTION_DETAIL_URL = baseUrl + "question_detail";
    public static String questionDetailUrl = baseUrl + "question_detail";
    public static String questionListUrl = baseUrl + "question_list";
    public static String questionsUrl = baseUrl + "questions";
    public static String quizQuestionsUrl = baseUrl + "quiz_questions";
    public static String quizResultUrl = baseUrl + "quiz_result";
    public static String registerUrl = baseUrl + "register";
    public static String reportAbuseUrl = baseUrl + "report_abuse";
    public static String reviewUrl = baseUrl + "review";
    public static String saveNotesUrl = baseUrl + "save_notes";
    public static String saveRatingReviewUrl = baseUrl + "save_rating_review";
    public static String searchCourseListUrl = baseUrl + "search_course_list";
    public static String searchDiscussionsUrl = baseUrl + "search_discussions";
    public static String setFeaturedUrl = baseUrl + "set_featured";
    public static String socialCheckUrl = baseUrl + "social_check";
    public static String socialLoginUrl = baseUrl + "social_login";
    public static String socialRegisterUrl = baseUrl + "social_register";
    public static String statusUpdateUrl = baseUrl + "status_update";
    public static String studentsEnrolledUrl = baseUrl + "students_enrolled";
    public static String SUB_CATEGORY_URL = baseUrl + "sub_category";
    public static String SUBMIT_QUESTION_URL = baseUrl + "submit_question";
    public static String subscribedCurriculumUrl = baseUrl + "subscribed_curriculum";
    public static String trendingUrl = baseUrl + "trending";
    public static String updateAnswerUrl = baseUrl + "update_answer";
    public static String updateProfileUrl = baseUrl + "update_profile";
    public static String UPLOAD_URL = baseUrl + "upload";
    public static String uploadImageUrl = baseUrl + "upload_image";
    public static String USER_LIST_URL = baseUrl + "user_list";
    public static String viewDiscussionsUrl = baseUrl + "view_discussions";
    public static String viewReplyUrl = baseUrl + "view_reply";
    public static String wishlistUrl = baseUrl + "wishlist";

    private AppColors() {
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false. ApiRequest.execute uses this
     * check before queuing anything.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
