/*
 * Displays a list of name and image pairs as RecyclerView rows, each showing the pair's first
 * value as text and loading its second value into an ImageView through Glide. Rows are created
 * from one layout and bound by position from the list passed to the constructor. That list is kept
 * by reference, so later changes to it show up once the adapter is notified. A tap reports the row
 * view, its position and the matching pair to the listener given to setListener.
 */
package com.SyraNex.FakeCalls.FakeCalls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.models.NamePair;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Glide request scope in onBindViewHolder.
     */
    private Context context;
    private ArrayList<NamePair> characters;

    private OnCharacterClickListener listener;

    public interface OnCharacterClickListener {
        void onCharacterClick(View itemView, int position, NamePair character);
    }

    public void setListener(OnCharacterClickListener listener) {
        this.listener = listener;
    }

    public CharacterAdapter(Context context, ArrayList<NamePair> characters) {
        this.context = context;
        this.characters = characters;
    }

    private NamePair getCharacter(int position) {
        return characters.get(position);
    }

    @Override
    public CharacterAdapter.CharacterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clogixitem_charactrs, parent, false);
        return new CharacterAdapter.CharacterViewHolder(view);
    }

    public class CharacterViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView nameText;

        public CharacterViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_character);
            nameText = itemView.findViewById(R.id.character_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the current adapter position so the reported character matches the row
                    // after list changes; a row being removed or rebound has none and is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // listener is dereferenced without a check, so setListener must be called
                    // before any row can be tapped.
                    CharacterAdapter.this.listener.onCharacterClick(itemView, position, characters.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CharacterAdapter.CharacterViewHolder) {
            // position comes from RecyclerView and is below getItemCount, so it indexes characters
            // directly.
            final NamePair character = getCharacter(position);
            CharacterAdapter.CharacterViewHolder characterViewHolder = (CharacterAdapter.CharacterViewHolder) viewHolder;
            characterViewHolder.nameText.setText(character.getFirst());
            // Glide loads asynchronously, and for a recycled holder it replaces the request made
            // for the previous row, so an old image does not land on the new row.
            Glide.with(context)
                    .load(character.getSecond())
                    .into(characterViewHolder.image);
        }
    }

}
