package com.norreno.zonaapp;

public class Films {
    private String nameRus;
    private String nameEng;
    private String imageUrlFilm;
    private String urlFilm;
    private String filmLinkId;
    private String filmId;
    private String nameId;

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public void setFilmLinkId(String filmLinkId) {
        this.filmLinkId = filmLinkId;
    }

    public void setImageUrlFilm(String imageUrlFilm) {
        this.imageUrlFilm = imageUrlFilm;
    }


    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }


    public void setNameRus(String nameRus) {
        this.nameRus = nameRus;
    }

    public void setUrlFilm(String urlFilm) {
        this.urlFilm = urlFilm;
    }

    public String getFilmId() {
        return filmId;
    }

    public String getFilmLinkId() {
        return filmLinkId;
    }

    public String getImageUrlFilm() {
        return imageUrlFilm;
    }

    public String getNameEng() {
        return nameEng;
    }
    public String getNameId() { return nameId; }

    public String getNameRus() {
        return nameRus;
    }

    public String getUrlFilm() {
        return urlFilm;
    }
}
