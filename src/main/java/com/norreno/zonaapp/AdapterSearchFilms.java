package com.norreno.zonaapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterSearchFilms extends RecyclerView.Adapter {

    private List<Films> arrayItemFilms;
    Films itemFilm;
    private InterstitialAd interstitialAd;
    private Context context;


    public static class FilmsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView title;
        public ImageView image;


        public FilmsViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.category_image);
        }
    }

    @Override
    public int getItemViewType(int position){
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public AdapterSearchFilms(Context mContext, List<Films> arrayItemFilms, RecyclerView recyclerView) {

        this.context = mContext;
        this.arrayItemFilms = arrayItemFilms;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_films, parent, false);
            return new FilmsViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FilmsViewHolder) {
            itemFilm = arrayItemFilms.get(position);
            Picasso.with(context).load(itemFilm.getImageUrlFilm())
                    .placeholder(R.drawable.ic_thumbnail)
                    .into(((FilmsViewHolder)holder).image);

            ((FilmsViewHolder)holder).image.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    itemFilm = arrayItemFilms.get(position);

                    Intent intent = new Intent(context, FilmActivityNew.class);
                    intent.putExtra("name_rus", itemFilm.getNameRus());
                    intent.putExtra("name_eng", itemFilm.getNameEng());
                    intent.putExtra("mobi_link_id", itemFilm.getFilmLinkId());
                    intent.putExtra("name_id", itemFilm.getNameId());
                    context.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {

        return arrayItemFilms.size();
    }


}
