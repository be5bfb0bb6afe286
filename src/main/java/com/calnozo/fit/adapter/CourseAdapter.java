/*
 * Backs the main list with a mixed list of cards, picking a holder class from each card's view
 * type and handing the card to it on bind. The card list is the only state: setCards copies its
 * input, and insert, update and remove then work on that copy in place, matching stored cards to
 * fresh models by id.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.holder.AdCardHolder;
import com.calnozo.fit.holder.BaseCardHolder;
import com.calnozo.fit.holder.CourseCardHolder;
import com.calnozo.fit.holder.TrainingCampHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the main list: training camps, courses and the ad card, each with its own holder.
 */
public class CourseAdapter extends RecyclerView.Adapter<BaseCardHolder> {

    private List<BaseCard> cards = new ArrayList<>();

    /**
     * The copy means later changes to the caller's list never reach the adapter without a notify.
     */
    public void setCards(List<BaseCard> cards) {
        this.cards = new ArrayList<>(cards);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<BaseCard> getCards() {
        return cards;
    }

    /**
     * An index past either end is clamped to it.
     */
    public void insertCard(int index, BaseCard card) {
        // Example: with 3 cards, index 10 inserts at 3 (the end) and index -2 inserts at 0.
        cards.add(Math.max(0, Math.min(index, cards.size())), card);
        notifyDataSetChanged();
    }

    public void removeCard(int index) {
        // Unlike insertCard this sends no change notice, so the caller has to notify the adapter
        // itself; an index outside the list throws IndexOutOfBoundsException.
        cards.remove(index);
    }

    /**
     * Puts the changed camp into the card showing the camp with the same id.
     */
    public void updateTrainingCamp(TrainingCamp camp) {
        for (BaseCard card : cards) {
            if (card instanceof TrainingCampCard
                    && ((TrainingCampCard) card).getTrainingCamp().getId().equals(camp.getId())) {
                ((TrainingCampCard) card).setTrainingCamp(camp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the changed course into the card showing the course with the same id and parent.
     */
    public void updateCourse(Course course) {
        for (BaseCard card : cards) {
            if (card instanceof CourseCard) {
                Course old = ((CourseCard) card).getCourse();
                // String.valueOf turns a null parent id into "null", so two courses that both have
                // no parent compare equal here.
                if (old.getId().equals(course.getId()) && String.valueOf(old.getParentId()).equals(String.valueOf(course.getParentId()))) {
                    ((CourseCard) card).setCourse(course);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getViewType();
    }

    @Override
    public BaseCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BaseCard.ViewType.AD) {
            return new AdCardHolder(parent);
        } else if (viewType == BaseCard.ViewType.TRAINING_CAMP) {
            return new TrainingCampHolder(parent);
        }
        // Every view type other than AD and TRAINING_CAMP gets a CourseCardHolder.
        return new CourseCardHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseCardHolder holder, int position) {
        holder.bind(cards.get(position), position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
