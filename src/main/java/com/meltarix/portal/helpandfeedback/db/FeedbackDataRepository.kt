package com.meltarix.portal.helpandfeedback.db

import android.content.Context
import com.meltarix.portal.helpandfeedback.dao.FAQDao
import com.meltarix.portal.helpandfeedback.ui.FeedbackRowInfo
import de.web.mobile.android.mail.R

/**
 * The main purpose of this repository is to handle views data.
 * It is populated with values from db, falling back to constant values.
 *
 * @param context interface to application environment.
 * @param faqDao is used to access data from FAQ db Table.
 *
 */
class FeedbackDataRepository(context: Context, private val faqDao: FAQDao) {

    companion object {
        const val OPEN_FEEDBACK_EMAIL = "OPEN_FEEDBACK_EMAIL"
    }

    //region SectionTitles
    private val section1Title: String = context.getString(R.string.feedback_feature_section_1_title)
    private val section1Footer: String = context.getString(R.string.feedback_feature_section_1_footer)
    //endregion

    //region section
    private var section1Info: List<FeedbackRowInfo> = emptyList()
    private val section1Action: String = context.getString(R.string.feedback_link_faq)
    private val section2Title: String = context.getString(R.string.feedback_feature_section_2_title)
    private val section2Text: String = context.getString(R.string.feedback_feature_section_2_text)
    private val section2Action: String = context.getString(R.string.feedback_link_feature_request)
    private val section3Title: String = context.getString(R.string.feedback_feature_section_3_title)
    private val section3Text: String = context.getString(R.string.feedback_feature_section_3_text)
    /**
     * Unlike the other actions, this is the OPEN_FEEDBACK_EMAIL constant rather than a string
     * resource.
     */
    private val section3Action: String = OPEN_FEEDBACK_EMAIL
    //endregion

    //region DefaultLabels
    private val section1Fallback1Text: String = context.getString(R.string.feedback_feature_fallback_1_text)
    private val section1Fallback2Text: String = context.getString(R.string.feedback_feature_fallback_2_text)
    private val section1Fallback3Text: String = context.getString(R.string.feedback_feature_fallback_3_text)
    private val section1Fallback4Text: String = context.getString(R.string.feedback_feature_fallback_4_text)
    private val section1Fallback5Text: String = context.getString(R.string.feedback_feature_fallback_5_text)
    //endregion

    //region DefaultURLS
    private val section1Fallback1Action: String = context.getString(R.string.feedback_feature_fallback_1_action)
    private val section1Fallback2Action: String = context.getString(R.string.feedback_feature_fallback_2_action)
    private val section1Fallback3Action: String = context.getString(R.string.feedback_feature_fallback_3_action)
    private val section1Fallback4Action: String = context.getString(R.string.feedback_feature_fallback_4_action)
    private val section1Fallback5Action: String = context.getString(R.string.feedback_feature_fallback_5_action)
    //endregion

    private val fallbackElements: List<FeedbackRowInfo> =
        listOf(
            FeedbackRowInfo(section1Fallback1Text, action = section1Fallback1Action, imageResourceId = R.drawable.mail_ic_help_item),
            FeedbackRowInfo(section1Fallback2Text, action = section1Fallback2Action, imageResourceId = R.drawable.mail_ic_help_item),
            FeedbackRowInfo(section1Fallback3Text, action = section1Fallback3Action, imageResourceId = R.drawable.mail_ic_help_item),
            FeedbackRowInfo(section1Fallback4Text, action = section1Fallback4Action, imageResourceId = R.drawable.mail_ic_help_item),
            FeedbackRowInfo(section1Fallback5Text, action = section1Fallback5Action, imageResourceId = R.drawable.mail_ic_help_item)
        ).filter { it.action.isNullOrEmpty().not() }
    /**
     * These are the fixed rows: the section 1 title and footer, plus the title and text of
     * sections 2 and 3. The value must match the non-item branches in generateFeedbackRowInfoList,
     * or the else branch throws.
     */
    private val numberOfStaticElements = 6

    /**
     * Get complete size of list
     * @return The size.
     */
    private fun getCount(): Int {
        return numberOfStaticElements + section1Info.size
    }

    /**
     * Default values creator function.
     * @return List of default elements.
     */
    fun getFallbackFeedbackItems(): List<FeedbackRowInfo> {

        // Replaces any rows previously loaded from the database, so the next list is built from
        // the fallbacks.
        section1Info = fallbackElements

        return generateFeedbackRowInfoList(getCount())
    }

    /**
     * When this function is called,
     * it goes to db to retrieve data stored in FAQ Table.
     * Assign that retrieved data to section1Info variable.
     * Then proceeds to generate the list correspondingly.
     * @return corresponding data list.
     */
    fun getFeedbackItems(): List<FeedbackRowInfo> {

        val list: ArrayList<FeedbackRowInfo> = ArrayList()
        for (item in faqDao.getAll()) {
            list.add(FeedbackRowInfo(item.title, action = item.action, imageResourceId = R.drawable.mail_ic_help_item))
        }

        // An empty FAQ table shows the fallback rows instead of an empty section 1.
        section1Info = if (list.isEmpty()) fallbackElements else list

        return generateFeedbackRowInfoList(getCount())
    }

    /**
     * Generate corresponding list where text and its corresponding action is stored.
     * Depending on position it may contain Titles, Content or Drawables.
     *
     * @param count: size of generated list.
     *
     * @throws IndexOutOfBoundsException:
     *     If accessed with a position out of range.
     *
     * @return list with corresponding information.
     */
    private fun generateFeedbackRowInfoList(count: Int): List<FeedbackRowInfo> {

        // Example with 3 section 1 rows and a count of 9: index 0 is the section 1 title, 1 to 3
        // are the rows and 4 is the footer. Then 5 and 6 hold the section 2 title and text, and 7
        // and 8 hold the section 3 title and text. A count above 6 plus the row count reaches the
        // else branch.
        val list = ArrayList<FeedbackRowInfo>(count)

        repeat(count) {
            list.add(
                when (it) {
                    0 -> FeedbackRowInfo(section1Title, true)

                    in 1..section1Info.size -> section1Info[it - 1]

                    section1Info.size + 1 -> FeedbackRowInfo(section1Footer, action = section1Action, imageResourceId = R.drawable.mail_ic_help_question)

                    section1Info.size + 2 -> FeedbackRowInfo(section2Title, true)

                    section1Info.size + 3 -> FeedbackRowInfo(section2Text, action = section2Action, imageResourceId = R.drawable.mail_ic_help_vote)

                    section1Info.size + 4 -> FeedbackRowInfo(section3Title, true)

                    section1Info.size + 5 -> FeedbackRowInfo(section3Text, action = section3Action, imageResourceId = R.drawable.mail_ic_help_feedback)
                    else -> throw IndexOutOfBoundsException("Index not valid. It must be: 0 <= $it < $count")
                }

            )
        }
        return list
    }

    fun deleteAllItems() {
        faqDao.deleteAll()
    }
}
