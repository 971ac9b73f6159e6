/*
 * Collects optional background answers (gender, birth date and education) and passes them on when
 * the user proceeds. Each field opens a popup list built from the array given to its setter.
 * Picking an item shows it in the field, hides that field's optional label and records the item
 * text under the question's id, keeping one entry per question. The proceed button follows the
 * SwitchView, and its click hands the answers to the BgrQuestionsListener, while a span in the
 * terms text calls onDisclaimer. A picker opens only after its list setter has been called, and
 * callbacks fire only after addListener has been called.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.adapters.EducationListAdapter;
import nl.obrorex.polertiek.features.questions.interfaces.BgrQuestionsListener;
import nl.obrorex.polertiek.model.kieskompas.BgrQuestionAnswer;
import nl.obrorex.polertiek.utils.Constants;
import nl.obrorex.polertiek.views.SwitchView;

@BindLayout(R.layout.view_bgr_question_layout)
public class BgrQuestionView extends FrameLayout {

    /**
     * Popup type codes that tell showPopup's click handler which field and question id to use.
     */
    private static final int GENDER = 1;
    private static final int BIRTH_DATE = 2;
    private static final int EDUCATION = 3;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindView(R.id.genderField)
    private TextView mGenderField;

    @BindView(R.id.genderFieldOptional)
    private TextView mGenderFieldOptional;

    @BindView(R.id.dateField)
    private TextView mDateField;

    @BindView(R.id.dateFieldOptional)
    private TextView mDateFieldOptional;

    @BindView(R.id.educationField)
    private TextView mEducationField;

    @BindView(R.id.educationFieldOptional)
    private TextView mEducationFieldOptional;

    @BindView(R.id.termsAndConditions)
    private TextView mTermsAndConditions;

    @BindView(R.id.switchButton)
    private SwitchView mSwitchButton;

    @BindView(R.id.buttonProceed)
    private TextView mButtonProceed;

    private BgrQuestionsListener mCallback;

    private String[] mGenderList;
    private String[] mDatesList;
    private String[] mEducationList;

    /**
     * Holds at most one answer per question id, in the order each question was first answered.
     */
    private List<BgrQuestionAnswer> answers = new ArrayList<>();

    public BgrQuestionView(Context context) {
        this(context, null);
    }

    public BgrQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgrQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Binding must come first because the three calls below use the injected views.
        Spork.bind(this);

        setClickableLink();
        initSwitch();
        // The initial enabled state and alpha both come from the switch's current enabled flag.
        initButton(mSwitchButton.isEnabled());
    }

    /**
     * Replaces an existing answer for the same question in place, and otherwise appends. Example:
     * [gender→"A"] plus gender→"B" gives [gender→"B"]; adding education→"X" then gives
     * [gender→"B", education→"X"].
     */
    private void addAnswer(int questionId, String answerId) {

        BgrQuestionAnswer bgrQuestionAnswer = new BgrQuestionAnswer(questionId, answerId);

        boolean contains = false;
        for (int i = 0; i < answers.size(); i++) {
            if (questionId == answers.get(i).getQuestion()) {
                contains = true;
                answers.set(i, bgrQuestionAnswer);
                break;
            }
        }

        if (!contains) {
            answers.add(bgrQuestionAnswer);
        }
    }

    private void initButton(boolean enabled) {
        // The enabled state always comes from the switch's isEnabled(). The argument only chooses
        // the alpha: 1 when true, 0.5 when false.
        mButtonProceed.setEnabled(mSwitchButton.isEnabled());
        mButtonProceed.setAlpha(1F);

        if (!enabled) {
            mButtonProceed.setAlpha(0.5F);
        }
    }

    private void initSwitch() {
        // Each status change from the switch goes through initButton, which resets the alpha and
        // re-reads the enabled flag.
        mSwitchButton.setListener(status -> initButton(status));
    }

    /**
     * type must be GENDER, BIRTH_DATE or EDUCATION. Any other value leaves the fields untouched
     * and records the answer under question id 0.
     */
    private void showPopup(int titleId, String[] list, int type) {

        AlertDialog.Builder popupDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);

        LayoutInflater li = LayoutInflater.from(getContext());
        // A custom title view carries the close button, which is wired after the dialog is shown.
        View titleView = li.inflate(R.layout.view_popup_title, null);
        ((TextView) titleView.findViewById(R.id.title)).setText(getContext().getString(titleId));
        TextView buttonClose = titleView.findViewById(R.id.button_close);

        popupDialog.setCustomTitle(titleView);
        popupDialog.setAdapter(
                new EducationListAdapter(
                        getContext(),
                        new ArrayList<>(Arrays.asList(list))
                ),
                (dialog, pos) -> {

                    int questionId = 0;
                    switch (type) {
                        case GENDER:
                            questionId = Constants.BG_QUESTION_GENDER_ID;
                            // Gender and birth date read the label from their stored arrays. The
                            // pickers pass those same arrays in as list, so the text matches what
                            // is stored.
                            mGenderField.setText(mGenderList[pos]);
                            mGenderFieldOptional.setVisibility(GONE);
                            break;
                        case BIRTH_DATE:
                            questionId = Constants.BG_QUESTION_BIRTH_DATE_ID;
                            mDateField.setText(mDatesList[pos]);
                            mDateFieldOptional.setVisibility(GONE);
                            break;
                        case EDUCATION:
                            questionId = Constants.BG_QUESTION_EDUCATION_ID;
                            mEducationField.setText(list[pos]);
                            mEducationFieldOptional.setVisibility(GONE);
                            break;
                    }

                    // Guards the read of list[pos]. The stored answer is the item's text, not its
                    // position.
                    if (list.length > pos) {
                        addAnswer(questionId, list[pos]);
                    }
                });

        AlertDialog dialog = popupDialog.create();
        // The list view is only available from the created dialog, so the dividers are styled
        // between create and show.
        ListView popupListView = dialog.getListView();

        popupListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        popupListView.setDividerHeight((int) getResources().getDimension(R.dimen.answer_item_divider_height));

        dialog.show();

        // The close button sits in the custom title, outside the dialog's own buttons, so it
        // dismisses the dialog itself.
        buttonClose.setOnClickListener(view -> dialog.dismiss());

    }

    @BindClick(R.id.buttonProceed)
    private void onProceed() {
        if (mCallback != null) {
            // Hands over the view's own list rather than a copy, so later picks change what the
            // listener holds.
            mCallback.onProceed(answers);
        }
    }

    @BindClick(R.id.dateField)
    private void openDatePicker() {

        // mDatesList stays null until setBirthDateList is called; until then a tap only logs.
        if (mDatesList == null) {
            logger.debug("There is no elements in the date list");
        } else {
            showPopup(R.string.edittext_hint_birth_date, mDatesList, BIRTH_DATE);
        }
    }

    @BindClick(R.id.educationField)
    private void openEducationPicker() {

        if (mEducationList == null) {
            logger.debug("There is no elements in the education list");
        } else {
            showPopup(R.string.edittext_hint_education, mEducationList, EDUCATION);
        }
    }

    @BindClick(R.id.genderField)
    private void openGenderPicker() {

        if (mGenderList == null) {
            logger.debug("There is no elements in the gender list");
        } else {
            showPopup(R.string.edittext_hint_gender, mGenderList, GENDER);
        }
    }

    private void setClickableLink() {

        // The underlined text must occur inside the full text for the link to be set.
        String fullText = getContext().getString(R.string.bgr_quest_terms);
        String clickableText = getContext().getString(R.string.bgr_quest_terms_underlined);
        SpannableString ss = new SpannableString(fullText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onDisclaimer();
                }
            }
        };

        // If clickableText is missing, indexOf returns -1 and setSpan throws. The exception is
        // printed and the text is shown without a link.
        try {
            ss.setSpan(clickableSpan,
                    fullText.indexOf(clickableText),
                    fullText.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTermsAndConditions.setText(ss);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // keeps the tapped part from being coloured.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void addListener(BgrQuestionsListener callback) {
        mCallback = callback;
    }

    public void setBirthDateList(String[] datesList) {
        mDatesList = datesList;
    }

    public void setEducationList(String[] educationList) {
        mEducationList = educationList;
    }

    public void setGenderList(String[] genderList) {
        mGenderList = genderList;
    }
}
