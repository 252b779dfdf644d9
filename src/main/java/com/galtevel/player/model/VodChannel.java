/*
 * Mutable record for one video list entry, with public fields and matching accessors. PackageUtil
 * also uses it to carry Package data: it puts the parent id as text in actors, the type in date,
 * and the package id in packId.
 */
package com.galtevel.player.model;

public class VodChannel {
    public String ch;
    public String name;
    public String desc;
    public String actors;
    public String date;
    public String logo;
    /**
     * Both flags start false only through the no-arg constructor. The full constructor overwrites
     * them with whatever is passed, including null.
     */
    public Boolean isFavorite = false;
    public Boolean isLock = false;
    public Long packId;
    /**
     * Stays null unless it is set; changeToVodChannel passes 0.
     */
    public Integer progress;

    public VodChannel() {
    }

    /**
     * Copies all ten arguments in order without checks. Because several neighbouring parameters
     * are Strings, a swapped argument still compiles.
     */
    public VodChannel(String ch, String name, String desc, String actors, String date, String logo, Boolean isFavorite, Boolean isLock, Long packId, Integer progress) {
        this.ch = ch;
        this.name = name;
        this.desc = desc;
        this.actors = actors;
        this.date = date;
        this.logo = logo;
        this.isFavorite = isFavorite;
        this.isLock = isLock;
        this.packId = packId;
        this.progress = progress;
    }


    public String getActors() {
        return this.actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getCh() {
        return this.ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsLock() {
        return this.isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPackId() {
        return this.packId;
    }

    public void setPackId(Long packId) {
        this.packId = packId;
    }

    public Integer getProgress() {
        return this.progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

}
