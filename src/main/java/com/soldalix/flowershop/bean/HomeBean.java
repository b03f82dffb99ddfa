/*
 * Gathers four lists (notices, top banners, bottom banners and presale plans) and sixteen string
 * fields named after flower categories and sections into one serializable holder. Each field has a
 * plain getter and setter, and there is no logic beyond that. The no-argument constructor leaves
 * every field null. The twenty-argument constructor assigns each parameter to the field of the
 * same name.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {

    private List<NoticeListBean> notices;
    /**
     * banners and bottoms share the BannerListBean element type, so only the field they are stored
     * in tells the two apart.
     */
    private List<BannerListBean> banners;
    private List<BannerListBean> bottoms;
    /**
     * Lists are stored by reference, so a caller that changes a list after passing it in also
     * changes what the getters return.
     */
    private List<PlanPresaleBean> planPresaleList;
    /**
     * Each string field is stored exactly as received; nothing here checks that it is non-empty or
     * well formed.
     */
    private String noticeUrl;
    private String flowersUrl;
    private String usualUrl;
    private String roseUrl;
    private String lilyUrl;
    private String fuLangUrl;
    private String carnationUrl;
    private String chrysanthemumUrl;
    private String grassFlowerUrl;
    private String leafMaterialsUrl;
    private String topGradeUrl;
    private String accessoryUrl;
    private String plantsUrl;
    private String bookingUrl;
    private String hotFlowersUrl;
    private String hotPlantsUrl;

    public HomeBean() {
    }

    /**
     * All twenty parameters are positional and sixteen of them are Strings, so swapping two of
     * them still compiles; the order is the four lists first, then the strings in field
     * declaration order.
     */
    public HomeBean(List<NoticeListBean> notices, List<BannerListBean> banners, List<BannerListBean> bottoms, List<PlanPresaleBean> planPresaleList, String noticeUrl, String flowersUrl, String usualUrl, String roseUrl, String lilyUrl, String fuLangUrl, String carnationUrl, String chrysanthemumUrl, String grassFlowerUrl, String leafMaterialsUrl, String topGradeUrl, String accessoryUrl, String plantsUrl, String bookingUrl, String hotFlowersUrl, String hotPlantsUrl) {
        this.notices = notices;
        this.banners = banners;
        this.bottoms = bottoms;
        this.planPresaleList = planPresaleList;
        this.noticeUrl = noticeUrl;
        this.flowersUrl = flowersUrl;
        this.usualUrl = usualUrl;
        this.roseUrl = roseUrl;
        this.lilyUrl = lilyUrl;
        this.fuLangUrl = fuLangUrl;
        this.carnationUrl = carnationUrl;
        this.chrysanthemumUrl = chrysanthemumUrl;
        this.grassFlowerUrl = grassFlowerUrl;
        this.leafMaterialsUrl = leafMaterialsUrl;
        this.topGradeUrl = topGradeUrl;
        this.accessoryUrl = accessoryUrl;
        this.plantsUrl = plantsUrl;
        this.bookingUrl = bookingUrl;
        this.hotFlowersUrl = hotFlowersUrl;
        this.hotPlantsUrl = hotPlantsUrl;
    }

    /**
     * The planPresaleList accessors come before the others but work the same way, as plain reads
     * and writes of the field.
     */
    public List<PlanPresaleBean> getPlanPresaleList() {
        return planPresaleList;
    }

    public void setPlanPresaleList(List<PlanPresaleBean> planPresaleList) {
        this.planPresaleList = planPresaleList;
    }

    public List<NoticeListBean> getNotices() {
        return notices;
    }

    public List<BannerListBean> getBanners() {
        return banners;
    }

    public List<BannerListBean> getBottoms() {
        return bottoms;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getFlowersUrl() {
        return flowersUrl;
    }

    public String getUsualUrl() {
        return usualUrl;
    }

    public String getRoseUrl() {
        return roseUrl;
    }

    public String getLilyUrl() {
        return lilyUrl;
    }

    public String getFuLangUrl() {
        return fuLangUrl;
    }

    public String getCarnationUrl() {
        return carnationUrl;
    }

    public String getChrysanthemumUrl() {
        return chrysanthemumUrl;
    }

    public String getGrassFlowerUrl() {
        return grassFlowerUrl;
    }

    public String getLeafMaterialsUrl() {
        return leafMaterialsUrl;
    }

    public String getTopGradeUrl() {
        return topGradeUrl;
    }

    public String getAccessoryUrl() {
        return accessoryUrl;
    }

    public String getPlantsUrl() {
        return plantsUrl;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    public String getHotFlowersUrl() {
        return hotFlowersUrl;
    }

    public String getHotPlantsUrl() {
        return hotPlantsUrl;
    }

    public void setNotices(List<NoticeListBean> notices) {
        this.notices = notices;
    }

    public void setBanners(List<BannerListBean> banners) {
        this.banners = banners;
    }

    public void setBottoms(List<BannerListBean> bottoms) {
        this.bottoms = bottoms;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setFlowersUrl(String flowersUrl) {
        this.flowersUrl = flowersUrl;
    }

    public void setUsualUrl(String usualUrl) {
        this.usualUrl = usualUrl;
    }

    public void setRoseUrl(String roseUrl) {
        this.roseUrl = roseUrl;
    }

    public void setLilyUrl(String lilyUrl) {
        this.lilyUrl = lilyUrl;
    }

    public void setFuLangUrl(String fuLangUrl) {
        this.fuLangUrl = fuLangUrl;
    }

    public void setCarnationUrl(String carnationUrl) {
        this.carnationUrl = carnationUrl;
    }

    public void setChrysanthemumUrl(String chrysanthemumUrl) {
        this.chrysanthemumUrl = chrysanthemumUrl;
    }

    public void setGrassFlowerUrl(String grassFlowerUrl) {
        this.grassFlowerUrl = grassFlowerUrl;
    }

    public void setLeafMaterialsUrl(String leafMaterialsUrl) {
        this.leafMaterialsUrl = leafMaterialsUrl;
    }

    public void setTopGradeUrl(String topGradeUrl) {
        this.topGradeUrl = topGradeUrl;
    }

    public void setAccessoryUrl(String accessoryUrl) {
        this.accessoryUrl = accessoryUrl;
    }

    public void setPlantsUrl(String plantsUrl) {
        this.plantsUrl = plantsUrl;
    }

    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public void setHotFlowersUrl(String hotFlowersUrl) {
        this.hotFlowersUrl = hotFlowersUrl;
    }

    public void setHotPlantsUrl(String hotPlantsUrl) {
        this.hotPlantsUrl = hotPlantsUrl;
    }
}
