/*
 * Keeps the questionnaire's selection state in static lists that are filled once, on first use of
 * the class, from string resources. The rating flow clears selections, toggles them by index with
 * select and deselect, and reads them back through getSelectedAnswers, which joins the English
 * text of each chosen question.
 */
package com.calnozo.fit.engine.feedback;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.res.Resources;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.EnglishContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Six fixed feedback questions in parallel static lists indexed 0 to 5. questions is in the device
 * language for display, englishQuestions comes from the English resources for submission, and
 * checked holds each selection.
 */
public class FeedbackQuestions {

    private static List<String> questions = new ArrayList<>();
    private static List<String> englishQuestions = new ArrayList<>();
    private static List<Boolean> checked = new ArrayList<>();

    static {
        // Reads from SportApp.getContext, so the class must not be touched before the application
        // context exists. The texts are fixed at that moment, and a later locale change is not
        // reflected.
        Context context = SportApp.getContext();
        questions.add(context.getString(R.string.feedback_question_1));
        questions.add(context.getString(R.string.feedback_question_2));
        questions.add(context.getString(R.string.feedback_question_3));
        questions.add(context.getString(R.string.feedback_question_4));
        questions.add(context.getString(R.string.feedback_question_5));
        questions.add(context.getString(R.string.feedback_question_6));
        Resources resources = EnglishContextProvider.getEnglishResources();
        englishQuestions.add(resources.getString(R.string.feedback_question_1));
        englishQuestions.add(resources.getString(R.string.feedback_question_2));
        englishQuestions.add(resources.getString(R.string.feedback_question_3));
        englishQuestions.add(resources.getString(R.string.feedback_question_4));
        englishQuestions.add(resources.getString(R.string.feedback_question_5));
        englishQuestions.add(resources.getString(R.string.feedback_question_6));
        // Sized from questions so that checked has the same six entries as the text lists.
        for (int i = 0; i < questions.size(); i++) {
            checked.add(false);
        }
    }

    /**
     * Returns the shared list itself, so a caller that modifies it changes it for every user of
     * the class.
     */
    public static List<String> getQuestions() {
        return questions;
    }

    public static void clearSelections() {
        for (int i = 0; i < checked.size(); i++) {
            checked.set(i, false);
        }
    }

    public static void select(int index) {
        // An index outside 0 to 5 makes List.set throw IndexOutOfBoundsException.
        checked.set(index, true);
    }

    public static void deselect(int index) {
        checked.set(index, false);
    }

    public static String getSelectedAnswers() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < englishQuestions.size(); i++) {
            if (checked.get(i)) {
                // Every selected answer is followed by ", ", including the last, so selecting
                // indexes 0 and 2 yields "<Q1>, <Q3>, " in English. With nothing selected, the
                // result is an empty string.
                sb.append(englishQuestions.get(i)).append(", ");
            }
        }
        return sb.toString();
    }

}
