package com.belvaren.ui.fragments;

/**
 * 招聘: the title and the recruitment web page.
 */
public class RecruitFragment extends QuotationFragment {

    public RecruitFragment() {
        super("招聘", "http://news.example/recruit.html");
    }
}
