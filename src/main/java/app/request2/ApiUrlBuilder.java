/*
 * Builds the request address for each of many named server calls, using public string fields that
 * the constructors fill. buildUrl picks a branch by matching requestType without regard to case.
 * Most branches start a StringBuilder with a base address from AppColors, append query parameters,
 * and leave the last parameter's value in a local variable for a shared tail to append. A few
 * types return a bare base address or an empty string early. Every constructor sets requestType
 * and copies it into the inherited requestName, and several of them fix the type whatever argument
 * is passed. queryInBody reports, through its ApiRequest override, whether the parameters travel
 * in the body.
 */
package app.request2;

import android.content.Context;
import android.net.Uri;
import app.util.AppColors;

/**
 * Each instance describes one request. The fields act as shared slots whose meaning depends on
 * requestType. For example, courseId can hold a course id, an email, a page number or a search
 * text, and value can hold announcement text, a status or a password, so read the matching branch
 * before reusing a field.
 */
public final class ApiUrlBuilder
        extends ApiRequest {
    /**
     * Course id for most course requests. It also holds the id of the item to delete, the user id
     * in CHANGE_PWD and CHANGE_EMAIL, the listing type or search text, and the page number in
     * COURSE_WISHLIST.
     */
    public String courseId;
    /**
     * Email for LOGIN, REGISTER, SOCIAL_CHECK and SOCIAL_REGISTER, always percent-encoded with
     * Uri.encode before it is appended.
     */
    public String email;
    /**
     * First name for REGISTER, UPDATE_PROFILE and SOCIAL_REGISTER; in FILTER_COURSELIST it carries
     * the category id instead.
     */
    public String firstName;
    /**
     * Last name for the same requests; in FILTER_COURSELIST it carries the price filter.
     */
    public String lastName;
    /**
     * Set only by the LOGIN, REGISTER and SOCIAL_REGISTER constructors; queryInBody treats any
     * non-null value as a reason to send the parameters in the body.
     */
    public String password;
    /**
     * Name of the request to build. buildUrl compares it with equalsIgnoreCase, so "login" and
     * "LOGIN" select the same branch. It must be non-null before buildUrl runs, because the first
     * comparison dereferences it.
     */
    public String requestType;
    /**
     * Used only by ADD_DISCUSSION, EDIT_DISCUSSION and SAVE_NOTES, where it supplies the lecture,
     * discussion or section id, in that order.
     */
    public String sectionId;
    /**
     * Social account id for SOCIAL_CHECK and SOCIAL_REGISTER.
     */
    public String socialId;
    /**
     * socialUserName carries the social_type parameter of SOCIAL_CHECK; the other two supply that
     * request's first and last names.
     */
    public String socialUserName, socialFirstName, socialLastName;
    /**
     * Discussion title, or the note text in SAVE_NOTES; always encoded.
     */
    public String title;
    /**
     * User id for most requests. In CURRICULUM, REVIEW, ABOUT_AUTHOR, STUDENTS_ENROLLED,
     * FORGOT_PWD, VIEW_REPLY, CHANGE_PWD, CHANGE_EMAIL and SOCIAL_LOGIN it fills a different
     * parameter; check the branch.
     */
    public String userId;

    /**
     * First extra parameter, set by the four-argument and five-argument constructors: announcement
     * or review text, a status, a question, lecture, reply or discussion id, a page number, or a
     * new password.
     */
    public String value;

    /**
     * Second extra parameter, set only by the five-argument constructor: announcement id, rating,
     * issue type, reply text, answer id, lecture id or password confirmation.
     */
    public String secondValue;

    /**
     * Discussion body, or the lecture id in SAVE_NOTES.
     */
    public String description;

    /**
     * Username for the registration and profile requests; in FILTER_COURSELIST it carries the
     * instruction level.
     */
    public String userName;

    /**
     * Phone number, encoded in REGISTER but appended as-is as the final UPDATE_PROFILE parameter.
     */
    public String phone;

    /**
     * Age, encoded in REGISTER but appended raw in UPDATE_PROFILE.
     */
    public String age;

    /**
     * In SOCIAL_REGISTER, deviceId holds the social type and socialDeviceId holds the device id;
     * the constructor stores them that way and buildUrl reads them the same way.
     */
    public String deviceId, socialDeviceId;

    /**
     * In FILTER_COURSELIST these carry the sort order and the page number; UPDATE_PROFILE also
     * appends both.
     */
    public String specialPromotion, sortBy;


    /**
     * Returns the complete address for requestType. An unmatched type gives an empty string, not
     * an exception. Values appended without Uri.encode go in exactly as stored, and a null field
     * appended that way becomes the text "null" through StringBuilder.append.
     */
    @Override
    public final String buildUrl() {
        // In most branches this first holds the last parameter's value, then, after the shared
        // tail, the finished address.
        String url;
        // CURRENCY, and later CATEGORIES_LIST and FEAT_MOST_LATEST with an empty user id, return a
        // base address with no query string.
        if (requestType.equalsIgnoreCase("CURRENCY")) {
            return AppColors.currencyUrl;
        } else {
            // Every branch that reaches the shared tail assigns this builder before the tail uses
            // it; early returns skip it.
            StringBuilder localStringBuilder;
            if (requestType.equalsIgnoreCase("LOGIN")) {
                localStringBuilder = new StringBuilder();
                localStringBuilder.append(AppColors.loginUrl);
                localStringBuilder.append("?email=");
                localStringBuilder.append(Uri.encode(this.email));
                localStringBuilder.append("&password=");
                localStringBuilder.append(Uri.encode(this.password));
                // LOGIN ends with a fixed device_id literal and device_type=android, appended
                // verbatim by the shared tail.
                url = "&device_id=Liw9EhnkgEMX6AASMy6rcVOfcMc6EjTcNeLXQuKG00p0uG_rsRhr5MXSZes2370D1yJ7xD_GtSHJrONzlam&device_type=android";
            } else if (requestType.equalsIgnoreCase("REGISTER")) {
                localStringBuilder = new StringBuilder();
                localStringBuilder.append(AppColors.registerUrl);
                localStringBuilder.append("?first_name=");
                localStringBuilder.append(Uri.encode(this.firstName));
                localStringBuilder.append("&last_name=");
                localStringBuilder.append(Uri.encode(this.lastName));
                localStringBuilder.append("&username=");
                localStringBuilder.append(Uri.encode(this.userName));
                localStringBuilder.append("&email=");
                localStringBuilder.append(Uri.encode(this.email));
                localStringBuilder.append("&password=");
                localStringBuilder.append(Uri.encode(this.password));
                localStringBuilder.append("&age=");
                localStringBuilder.append(Uri.encode(this.age));
                localStringBuilder.append("&phone=");
                localStringBuilder.append(Uri.encode(this.phone));
                // REGISTER ends with the same device_id literal but sends no device_type.
                url = "&device_id=Liw9EhnkgEMX6AASMy6rcVOfcMc6EjTcNeLXQuKG00p0uG_rsRhr5MXSZes2370D1yJ7xD_GtSHJrONzlam";
            } else if (requestType.equalsIgnoreCase("FEAT_MOST_LATEST")) {
                // userId must be non-null here or isEmpty throws. The one-argument constructor
                // leaves it null, so this request is built with the two-argument form. An empty id
                // returns the bare address; for example, "42" gives featMostLatestUrl +
                // "?user_id=42".
                if (userId.isEmpty()) {
                    return AppColors.featMostLatestUrl;
                }
                localStringBuilder = new StringBuilder();
                localStringBuilder.append(AppColors.featMostLatestUrl);
                localStringBuilder.append("?user_id=");
                url = userId;
            } else if (requestType.equalsIgnoreCase("CATEGORIES_LIST")) {
                return AppColors.categoriesListUrl;
            } else {
                // Every branch below sets url to its last parameter's value and falls through to
                // the shared tail, except the final else.
                if (requestType.equalsIgnoreCase("BUYFREE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.buyFreeUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    // With courseId "7" and userId "42", this yields buyFreeUrl +
                    // "?course_id=7&user_id=42" once the tail appends url.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("COURSE_OVERVIEW")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.courseOverviewUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("CURRICULUM")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.curriculumUrl);
                    localStringBuilder.append("?course_id=");
                    // The value after course_id is read from userId, the slot the two-argument
                    // constructor fills.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("REVIEW")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.reviewUrl);
                    localStringBuilder.append("?course_id=");
                    // As with CURRICULUM, course_id is taken from userId.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("ABOUT_AUTHOR")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.aboutAuthorUrl);
                    localStringBuilder.append("?course_id=");
                    // Course id read from userId, as in CURRICULUM.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("TRENDING")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.trendingUrl);
                    localStringBuilder.append("?user_id=");
                    // Only the user id is sent; TRENDING uses the two-argument constructor.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("SUBSCRIBED_CURRICULUM")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.subscribedCurriculumUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("STUDENTS_ENROLLED")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.studentsEnrolledUrl);
                    localStringBuilder.append("?course_id=");
                    // Course id read from userId, as in CURRICULUM.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("ADD_ANNOUNCEMENT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.addAnnouncementUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&announcement=");
                    // Announcement text is encoded so that spaces, '&' and '=' cannot break the
                    // query; value comes from the four-argument constructor.
                    url = Uri.encode(this.value);
                } else if (requestType.equalsIgnoreCase("ANNOUNCEMENTS")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.announcementsUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("EDIT_ANNOUNCEMENT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.editAnnouncementUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&announcement=");
                    localStringBuilder.append(Uri.encode(this.value));
                    localStringBuilder.append("&announcement_id=");
                    // The announcement id is the fifth constructor argument, appended without
                    // encoding.
                    url = this.secondValue;
                } else if (requestType.equalsIgnoreCase("DEL_ANNOUNCEMENT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.deleteAnnouncementUrl);
                    localStringBuilder.append("?announcement_id=");
                    // The announcement id is read from courseId, the first id argument of the
                    // three-argument constructor.
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("FORGOT_PWD")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.forgotPasswordUrl);
                    localStringBuilder.append("?email_id=");
                    // The email for the reset is read from userId, so the two-argument constructor
                    // carries it.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("GET_RATING_REVIEW")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.getRatingReviewUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("EDIT_RATING_REVIEW")) {
                    localStringBuilder = new StringBuilder();
                    // EDIT_RATING_REVIEW and ADD_RATING_REVIEW build the same address from
                    // saveRatingReviewUrl; only the request name differs.
                    localStringBuilder.append(AppColors.saveRatingReviewUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&review_text=");
                    localStringBuilder.append(Uri.encode(this.value));
                    localStringBuilder.append("&rating=");
                    // The rating comes from secondValue, appended unencoded.
                    url = this.secondValue;
                } else if (requestType.equalsIgnoreCase("DEL_RATING_REVIEW")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.deleteRatingReviewUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("ADD_RATING_REVIEW")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.saveRatingReviewUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&review_text=");
                    localStringBuilder.append(Uri.encode(this.value));
                    localStringBuilder.append("&rating=");
                    url = this.secondValue;
                } else if (requestType.equalsIgnoreCase("REPORT_ABUSE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.reportAbuseUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&details=");
                    localStringBuilder.append(Uri.encode(this.value));
                    localStringBuilder.append("&issue_type=");
                    // Both free-text fields, details and issue type, are encoded.
                    url = Uri.encode(this.secondValue);
                } else if (requestType.equalsIgnoreCase("VIEW_DISCUSSIONS")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.viewDiscussionsUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("SEARCH_DISCUSSIONS")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.searchDiscussionsUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&dis_search=");
                    // The search text is encoded; the five fields before it are appended as
                    // stored.
                    url = Uri.encode(this.value);
                } else if (requestType.equalsIgnoreCase("ADD_DISCUSSION")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.addDiscussionUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&desc_title=");
                    localStringBuilder.append(Uri.encode(this.title));
                    localStringBuilder.append("&desc_cnt=");
                    localStringBuilder.append(Uri.encode(this.description));
                    localStringBuilder.append("&lecture_id=");
                    // The six-argument constructor fills title, description and sectionId; here
                    // sectionId is the lecture id.
                    url = this.sectionId;
                } else if (requestType.equalsIgnoreCase("EDIT_DISCUSSION")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.editDiscussionUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&desc_title=");
                    localStringBuilder.append(Uri.encode(this.title));
                    localStringBuilder.append("&desc_cnt=");
                    localStringBuilder.append(Uri.encode(this.description));
                    localStringBuilder.append("&discussion_id=");
                    // Same shape as ADD_DISCUSSION, but sectionId carries the discussion id.
                    url = this.sectionId;
                } else if (requestType.equalsIgnoreCase("ADD_REPLY")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.addReplyUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&discussion_id=");
                    // value holds the discussion id (unencoded) and secondValue the reply text
                    // (encoded), matching the five-argument constructor's order.
                    localStringBuilder.append(this.value);
                    localStringBuilder.append("&reply_cmt=");
                    url = Uri.encode(this.secondValue);
                } else if (requestType.equalsIgnoreCase("EDIT_REPLY")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.editReplyUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&reply_id=");
                    // value here is the reply id, unlike ADD_REPLY, where it is the discussion id.
                    localStringBuilder.append(this.value);
                    localStringBuilder.append("&reply_cmt=");
                    url = Uri.encode(this.secondValue);
                } else if (requestType.equalsIgnoreCase("DEL_DIS_REPLY")) {
                    // a target containing "reply" is a reply, anything else a discussion
                    if (this.courseId.contains("reply")) {
                        // For example, courseId "reply" with value "9" produces deleteReplyUrl +
                        // "?user_id=…&reply_id=9". contains makes the check case-sensitive.
                        localStringBuilder = new StringBuilder();
                        localStringBuilder.append(AppColors.deleteReplyUrl);
                        localStringBuilder.append("?user_id=");
                        localStringBuilder.append(this.userId);
                        localStringBuilder.append("&reply_id=");
                    } else {
                        // Any other courseId, including an empty one, targets the discussion;
                        // courseId must be non-null or contains throws.
                        localStringBuilder = new StringBuilder();
                        localStringBuilder.append(AppColors.deleteDiscussionUrl);
                        localStringBuilder.append("?user_id=");
                        localStringBuilder.append(this.userId);
                        localStringBuilder.append("&discussion_id=");
                    }
                    // Both arms share this id, so the same value is sent as reply_id or
                    // discussion_id depending on the branch taken.
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("VIEW_REPLY")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.viewReplyUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&discussion_id=");
                    // The discussion id is read from userId; the three-argument constructor's
                    // course and user arguments map to course_id and discussion_id.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("GET_PROFILE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.getProfileUrl);
                    localStringBuilder.append("?user_id=");
                    // GET_PROFILE, and DELETE_ACCOUNT below, send only the user id.
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("UPDATE_PROFILE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.updateProfileUrl);
                    localStringBuilder.append("?user_id=");
                    // Only the three name fields are encoded; the rest of the profile values are
                    // appended as stored.
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&first_name=");
                    localStringBuilder.append(Uri.encode(this.firstName));
                    localStringBuilder.append("&last_name=");
                    localStringBuilder.append(Uri.encode(this.lastName));
                    localStringBuilder.append("&user_name=");
                    localStringBuilder.append(Uri.encode(this.userName));
                    localStringBuilder.append("&announcement=");
                    localStringBuilder.append(this.sortBy);
                    localStringBuilder.append("&spl_promotion=");
                    localStringBuilder.append(this.specialPromotion);
                    localStringBuilder.append("&age=");
                    localStringBuilder.append(this.age);
                    localStringBuilder.append("&phone=");
                    url = this.phone;
                } else if (requestType.equalsIgnoreCase("CHANGE_PWD")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.changePasswordUrl);
                    localStringBuilder.append("?user_id=");
                    // The five-argument constructor's course, user, value and v2 arguments map in
                    // order to user_id, current_password, password and password_confirmation, and
                    // all four are encoded.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&current_password=");
                    localStringBuilder.append(Uri.encode(this.userId));
                    localStringBuilder.append("&password=");
                    localStringBuilder.append(Uri.encode(this.value));
                    localStringBuilder.append("&password_confirmation=");
                    // queryInBody names CHANGE_PWD explicitly, because this request's passwords
                    // sit in userId, value and secondValue, not in the password field.
                    url = Uri.encode(this.secondValue);
                } else if (requestType.equalsIgnoreCase("DELETE_ACCOUNT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.deleteAccountUrl);
                    localStringBuilder.append("?user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("CHANGE_EMAIL")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.changeEmailUrl);
                    localStringBuilder.append("?user_id=");
                    // The four-argument constructor's course, user and value arguments become
                    // user_id, email and password; queryInBody names CHANGE_EMAIL for the same
                    // reason as CHANGE_PWD.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&email=");
                    localStringBuilder.append(Uri.encode(this.userId));
                    localStringBuilder.append("&password=");
                    url = Uri.encode(this.value);
                } else if (requestType.equalsIgnoreCase("STATUS_UPDATE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.statusUpdateUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&status=");
                    localStringBuilder.append(this.value);
                    localStringBuilder.append("&lecture_id=");
                    // Status (value) and lecture id (secondValue) are appended without encoding.
                    url = this.secondValue;
                } else if (requestType.equalsIgnoreCase("QUIZ_RESULT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.quizResultUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&question_id=");
                    localStringBuilder.append(this.value);
                    localStringBuilder.append("&answer_id=");
                    // The question id and answer id come from value and secondValue.
                    url = this.secondValue;
                } else if (requestType.equalsIgnoreCase("QUIZ_QUES")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.quizQuestionsUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&lecture_id=");
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("DELETE_NOTES")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.deleteNotesUrl);
                    localStringBuilder.append("?note_id=");
                    // The note id is read from courseId.
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    url = this.userId;
                } else if (requestType.equalsIgnoreCase("DLD_NOTES")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.downloadNotesUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&lecture_id=");
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("SAVE_NOTES")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.saveNotesUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&notes=");
                    // The note text travels in title and is encoded. The lecture id comes from
                    // description and the section id from sectionId, matching the six-argument
                    // constructor's title, desc and sectionId order.
                    localStringBuilder.append(Uri.encode(this.title));
                    localStringBuilder.append("&lecture_id=");
                    localStringBuilder.append(this.description);
                    localStringBuilder.append("&section_id=");
                    url = this.sectionId;
                } else if (requestType.equalsIgnoreCase("MYCOURSE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.myCourseUrl);
                    localStringBuilder.append("?type=");
                    // courseId carries the listing type here and is encoded; value carries the
                    // page number.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&page_no=");
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("SEARCH_COURSELIST")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.searchCourseListUrl);
                    localStringBuilder.append("?course_search=");
                    // The search text is stored in courseId and encoded; the page number comes
                    // from value.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&page_no=");
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("COURSE")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.courseUrl);
                    localStringBuilder.append("?type=");
                    // Same layout as MYCOURSE, with a different base address.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&page_no=");
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("SET_FEAT_UNFEAT")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.setFeaturedUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&status=");
                    // value carries the status flag.
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("FILTER_COURSELIST")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.filterCourseListUrl);
                    localStringBuilder.append("?user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&category_id=");
                    // The seven-argument constructor maps its category, price, level, type and
                    // pageno arguments to firstName, lastName, userName, sortBy and
                    // specialPromotion, which this branch reads back in that order.
                    localStringBuilder.append(this.firstName);
                    localStringBuilder.append("&price=");
                    localStringBuilder.append(this.lastName);
                    localStringBuilder.append("&instruction_level=");
                    localStringBuilder.append(Uri.encode(this.userName));
                    localStringBuilder.append("&sort_by=");
                    localStringBuilder.append(Uri.encode(this.sortBy));
                    localStringBuilder.append("&page_no=");
                    url = this.specialPromotion;
                } else if (requestType.equalsIgnoreCase("COURSE_WISHLIST")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.courseWishlistUrl);
                    localStringBuilder.append("?user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&page_no=");
                    // The page number is read from courseId, the first id argument of the
                    // three-argument constructor.
                    url = this.courseId;
                } else if (requestType.equalsIgnoreCase("WISHLIST")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.wishlistUrl);
                    localStringBuilder.append("?course_id=");
                    localStringBuilder.append(this.courseId);
                    localStringBuilder.append("&user_id=");
                    localStringBuilder.append(this.userId);
                    localStringBuilder.append("&status=");
                    // value carries the wishlist status for this course.
                    url = this.value;
                } else if (requestType.equalsIgnoreCase("SOCIAL_CHECK")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.socialCheckUrl);
                    localStringBuilder.append("?email=");
                    localStringBuilder.append(Uri.encode(this.email));
                    localStringBuilder.append("&first_name=");
                    localStringBuilder.append(Uri.encode(this.socialFirstName));
                    localStringBuilder.append("&last_name=");
                    localStringBuilder.append(Uri.encode(this.socialLastName));
                    localStringBuilder.append("&id=");
                    localStringBuilder.append(Uri.encode(this.socialId));
                    localStringBuilder.append("&social_type=");
                    // The social type lives in socialUserName, set from the eight-argument
                    // constructor's social_type argument; the username follows last.
                    localStringBuilder.append(Uri.encode(this.socialUserName));
                    localStringBuilder.append("&username=");
                    url = Uri.encode(this.userName);
                } else if (requestType.equalsIgnoreCase("SOCIAL_LOGIN")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.socialLoginUrl);
                    localStringBuilder.append("?email_id=");
                    // The three-argument constructor's course argument supplies email_id and its
                    // user argument supplies social_type, both encoded.
                    localStringBuilder.append(Uri.encode(this.courseId));
                    localStringBuilder.append("&social_type=");
                    url = Uri.encode(this.userId);
                } else if (requestType.equalsIgnoreCase("SOCIAL_REGISTER")) {
                    localStringBuilder = new StringBuilder();
                    localStringBuilder.append(AppColors.socialRegisterUrl);
                    localStringBuilder.append("?email=");
                    localStringBuilder.append(Uri.encode(this.email));
                    localStringBuilder.append("&firstname=");
                    localStringBuilder.append(Uri.encode(this.firstName));
                    localStringBuilder.append("&lastname=");
                    localStringBuilder.append(Uri.encode(this.lastName));
                    localStringBuilder.append("&username=");
                    localStringBuilder.append(Uri.encode(this.userName));
                    localStringBuilder.append("&password=");
                    localStringBuilder.append(Uri.encode(this.password));
                    localStringBuilder.append("&social_id=");
                    localStringBuilder.append(Uri.encode(this.socialId));
                    localStringBuilder.append("&social_type=");
                    // social_type is read from deviceId, where the nine-string constructor stores
                    // its social_type argument.
                    localStringBuilder.append(Uri.encode(this.deviceId));
                    localStringBuilder.append("&device_id=");
                    // The device id comes from socialDeviceId, the nine-string constructor's last
                    // argument.
                    url = Uri.encode(this.socialDeviceId);
                } else {
                    // An unmatched type yields an empty address instead of throwing, so callers
                    // get "" for an unknown name.
                    return "";
                }
            }
            // Shared tail: appends the last parameter's value kept in url. For example, TRENDING
            // with userId "42" ends as trendingUrl + "?user_id=42".
            localStringBuilder.append(url);
            url = localStringBuilder.toString();
        }
        // Either a value set by the tail, or unreachable for branches that already returned.
        return url;
    }

    /** The requests that carry a password send their parameters in the POST body. */
    @Override
    public boolean queryInBody() {
        // password is non-null only when a LOGIN, REGISTER or SOCIAL_REGISTER constructor received
        // a non-null password. For example, a SOCIAL_CHECK instance, with password null and
        // another type name, returns false. requestType must be non-null once password is null.
        return password != null || requestType.equalsIgnoreCase("CHANGE_PWD") || requestType.equalsIgnoreCase("CHANGE_EMAIL");
    }

    /**
     * Sets only the type, leaving every id null; suits CURRENCY and CATEGORIES_LIST, which read no
     * fields.
     */
    public ApiUrlBuilder(String request) {
        this.requestType = request;
        requestName = requestType;
    }

    /**
     * Fills userId only. Requests built this way read their single id from userId, whatever that
     * id means for the request.
     */
    public ApiUrlBuilder(String request, String user) {
        this.requestType = request;
        this.userId = user;
        requestName = requestType;
    }

    /**
     * Argument order is course then user, stored into courseId and userId, which several branches
     * reuse for other ids.
     */
    public ApiUrlBuilder(String request, String course, String user) {
        this.requestType = request;
        this.userId = user;
        this.courseId = course;
        requestName = requestType;
    }

    /**
     * Always builds a LOGIN request: the request argument is not stored and context is not read.
     * Setting password makes queryInBody true.
     */
    public ApiUrlBuilder(String request, String email, String password, Context context) {
        this.email = email;
        this.password = password;
        requestType = "LOGIN";
        requestName = requestType;
    }

    /**
     * Adds value, the third parameter slot, after course and user.
     */
    public ApiUrlBuilder(String request, String course, String user, String value) {
        this.requestType = request;
        this.userId = user;
        this.courseId = course;
        this.value = value;
        requestName = requestType;
    }

    /**
     * Adds both value and secondValue; used by the requests whose branch reads two extra
     * parameters.
     */
    public ApiUrlBuilder(String request, String course, String user, String vlaue, String v2) {
        this.requestType = request;
        this.userId = user;
        this.courseId = course;
        this.value = vlaue;
        this.secondValue = v2;
        requestName = requestType;
    }

    /**
     * Fills title, description and sectionId for the discussion and notes requests.
     */
    public ApiUrlBuilder(String request, String course, String user, String title, String desc, String sectionId) {
        this.requestType = request;
        this.userId = user;
        this.courseId = course;

        this.title = title;
        this.description = desc;

        this.sectionId = sectionId;
        requestName = requestType;
    }

    /**
     * Always builds FILTER_COURSELIST, ignoring request, and stores the filter values in the name
     * and sort fields that that branch reads.
     */
    public ApiUrlBuilder(String request, String user, String category, String price, String lvl, String type, String pageno) {
        requestType = "FILTER_COURSELIST";
        this.userId = user;
        this.firstName = category;
        this.lastName = price;
        this.userName = lvl;
        this.sortBy = type;
        this.specialPromotion = pageno;
        requestName = requestType;
    }

    /**
     * Always builds SOCIAL_CHECK. pwd is not stored, so password stays null and queryInBody
     * reports false for this request.
     */
    public ApiUrlBuilder(String request, String social_id, String social_type, String firstName, String lastName, String email, String userName, String pwd) {
        requestType = "SOCIAL_CHECK";
        this.socialId = social_id;
        this.socialUserName = social_type;
        this.socialFirstName = firstName;
        this.socialLastName = lastName;
        this.email = email;
        this.userName = userName;
        requestName = requestType;
    }

    /**
     * Always builds REGISTER; request and context are not read. It differs from the nine-string
     * overload by its trailing Context argument.
     */
    public ApiUrlBuilder(String request, String firstName, String lastName, String userName, String email, String pwd, String age, String phone, Context context) {
        this.email = email;
        this.password = pwd;
        requestType = "REGISTER";
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.age = age;
        this.phone = phone;
        requestName = requestType;
    }

    /**
     * Always builds SOCIAL_REGISTER. The social_type argument goes into deviceId and device_id
     * into socialDeviceId, matching the fields buildUrl reads for those parameters.
     */
    public ApiUrlBuilder(String request, String email, String firstName, String lastName, String userName, String password, String social_id, String social_type, String device_id) {
        requestType = "SOCIAL_REGISTER";
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.password = password;
        this.socialId = social_id;
        this.deviceId = social_type;
        this.socialDeviceId = device_id;
        this.email = email;
        requestName = requestType;
    }

}
