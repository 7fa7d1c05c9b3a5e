/*
 * Groups answer card cells under one part id and title. Cells are added in the order they should
 * appear, and the list is returned as it is, without copying.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡的一组（试卷的一个大题，或练习时的全部题）。name 与 title 是同一个值。
 */
public class AnswerCardSection implements Serializable {
    private static final long serialVersionUID = 1L;

    private String partId;
    private String title;
    /**
     * Starts empty, never null, so getItems can be iterated before any addItem.
     */
    private List<AnswerCardItem> items = new ArrayList<AnswerCardItem>();

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void addItem(AnswerCardItem item) {
        items.add(item);
    }

    /**
     * Returns the backing list itself, so changes made through it change this section.
     */
    public List<AnswerCardItem> getItems() {
        return items;
    }
}
