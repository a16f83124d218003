/*
 * Backs a RecyclerView settings list with one flat list of SettingItem objects. Each item's
 * getType value, 0 to 11, serves as both the view type and the switch key. onCreateViewHolder
 * inflates the matching row layout and holder, and onBindViewHolder casts the item to the class
 * that holder expects and binds it; any other type value gives a placeholder row. Holders write
 * user input straight back to their item through listeners. An ObservableSetting owns a run of
 * option rows placed right after it, and refreshAll and updateChildren rebuild that run when the
 * setting's value differs from the last value seen.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; every notify call takes positions in this list. An
     * ObservableSetting's option rows sit directly after it, and updateChildren relies on that.
     */
    private final ArrayList<SettingItem> items = new ArrayList<SettingItem>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SettingsAdapter(){
    }

    /**
     * Rebinds one row, found through indexOf and so by equals; a null item is ignored.
     */
    public void refreshItem(SettingItem item){
        if(item==null){
            return;
        }
        notifyItemChanged(items.indexOf(item));
    }

    /**
     * Appends the rows, then refreshAll builds option rows for any ObservableSetting whose value
     * differs from its unsetValue.
     */
    public void addItems(ArrayList<SettingItem> selection){
        items.addAll(selection);
        refreshAll();
    }

    // view types are the values returned by SettingItem.getType()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 8 share the text layout, 4 and 7 share the image-button layout, and 5 and 6
        // share the list layout; only the holder class differs.
        switch(viewType){
            case 0:{
                return new TextHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_text,parent,false));
            }
            case 1:{
                return new SeekBarHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_seekbar,parent,false));
            }
            case 2:{
                return new SwitchHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_switch,parent,false));
            }
            case 3:{
                return new EditTextHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_edittext,parent,false));
            }
            case 4:{
                return new ImageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_imagebutton,parent,false));
            }
            case 5:{
                return new ChoiceHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_list,parent,false));
            }
            case 6:{
                return new ListHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_list,parent,false));
            }
            case 7:{
                return new ImageButtonHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_imagebutton,parent,false));
            }
            case 8:{
                return new TextValueHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_text,parent,false));
            }
            case 9:{
                return new DirectoryHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_directory,parent,false));
            }
            case 10:{
                return new ThreadHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_thread,parent,false));
            }
            case 11:{
                return new StitchHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_property_stitch,parent,false));
            }
            // Any other type, such as the base SettingItem's -1, gets a bare TextView showing the
            // empty-settings string.
            default: {
                return new EmptyHolder(new TextView(parent.getContext()));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast must match the holder built for the same type. For example, an item returning
        // type 3 must be a TextInputSettingItem, or binding throws ClassCastException; types
        // without a case bind nothing.
        SettingItem item = items.get(position);
        switch(item.getType()){
            case 0:{
                ((TextHolder)holder).bind((HeaderSettingItem)item); break;
            }
            case 1:{
                ((SeekBarHolder)holder).bind((SliderSetting)item); break;
            }
            case 2:{
                ((SwitchHolder)holder).bind((EnumSetting)item); break;
            }
            case 3:{
                ((EditTextHolder)holder).bind((TextInputSettingItem)item); break;
            }
            case 4:{
                ((ImageHolder)holder).bind((ImageSettingItem)item); break;
            }
            case 5:{
                ((ChoiceHolder)holder).bind((ChoiceSetting)item); break;
            }
            case 6:{
                ((ListHolder)holder).bind((ChoiceOption)item); break;
            }
            case 7:{
                ((ImageButtonHolder)holder).bind((ActionSettingItem)item); break;
            }
            case 8:{
                ((TextValueHolder)holder).bind((IndexedSettingItem)item); break;
            }
            case 9:{
                ((DirectoryHolder)holder).bind((TitledActionItem)item); break;
            }
            case 10:{
                ((ThreadHolder)holder).bind((ProxySettingItem)item); break;
            }
            case 11:{
                ((StitchHolder)holder).bind((ResourceSettingItem)item); break;
            }
        }
    }

    @Override
    public int getItemViewType(int position){
        // Because the item's type is the view type, a recycled holder is only reused for items
        // that bind to the same holder class.
        return items.get(position).getType();
    }

    /**
     * The size is read again on each pass because updateChildren inserts and removes rows during
     * the loop; option rows inserted ahead of the index are visited as well.
     */
    public void refreshAll() {
        for(int i=0; i<items.size(); ++i){
            SettingItem item = items.get(i);
            if(item instanceof ObservableSetting){
                updateChildren ((ObservableSetting)item);
            }
        }
    }

    /**
     * A placeholder row for unknown types; its text is set once at creation because no bind case
     * reaches it.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
            ((TextView)itemView).setText(R.string.settings_view_empty);
        }
    }

    /**
     * A type-11 row: it passes the item's icon, a SceneManager, and its enabled state to a
     * StitchView preview.
     */
    private class StitchHolder extends RecyclerView.ViewHolder {
        ResourceSettingItem item;
        final StitchView stitchView;

        StitchHolder(View itemView) {
            super(itemView);
            stitchView = (StitchView)itemView.findViewById(R.id.stitchView);
        }

        void bind(ResourceSettingItem boundItem){
            item = boundItem;
            stitchView.setPattern(item.icon,item.isEnabled());
        }
    }

    private class ThreadHolder extends RecyclerView.ViewHolder {
        ProxySettingItem item;
        final TextView titleView;
        final TextView valueView;
        final TextView brandView;
        final ImageButton buttonView;

        ThreadHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
            brandView = (TextView)itemView.findViewById(R.id.textview_brand);
            buttonView = (ImageButton)itemView.findViewById(R.id.imagebutton_value);
        }

        void bind(ProxySettingItem boundItem){
            item = boundItem;
            // The title view gets getSummary, the value view gets getSubtitle and the brand view
            // gets getTitle; getCount sets the button's background colour as an ARGB int.
            titleView.setText(item.getSummary());
            valueView.setText(item.getSubtitle());
            brandView.setText(item.getTitle());
            buttonView.setBackgroundColor(item.getCount());
        }
    }

    class DirectoryHolder extends RecyclerView.ViewHolder {
        TitledActionItem item;
        final TextView titleView;
        final TextView valueView;
        final ImageButton button;

        DirectoryHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            button = (ImageButton)itemView.findViewById(R.id.imagebutton_value);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
            // One listener per holder; it reads holder.item when clicked, so after recycling a
            // click reaches the item bound at that time.
            DirectoryClickListener listener = new DirectoryClickListener(this,SettingsAdapter.this);
            button.setOnClickListener(listener);
        }

        void bind(TitledActionItem boundItem){
            item = boundItem;
            int rsrc = item.getTitleRes();
            // A title resource of -1 means there is none, so the item's toString is shown instead;
            // the other titled holders use the same rule.
            if(rsrc==-1){
                titleView.setText(item.toString());
            }else{
                titleView.setText(rsrc);
            }
            Drawable icon = item.getIcon();
            button.setImageDrawable(icon);
            // The value view shows getTitle, while the title view uses the title resource.
            valueView.setText(item.getTitle());
        }
    }

    class ImageButtonHolder extends RecyclerView.ViewHolder {
        ActionSettingItem item;
        final TextView titleView;
        final ImageButton button;

        ImageButtonHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            button = (ImageButton)itemView.findViewById(R.id.imagebutton_value);
            ImageButtonClickListener listener = new ImageButtonClickListener(this,SettingsAdapter.this);
            button.setOnClickListener(listener);
        }

        void bind(ActionSettingItem boundItem){
            item = boundItem;
            int rsrc = boundItem.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            button.setImageDrawable(item.getIcon());
        }
    }

    class ListHolder extends RecyclerView.ViewHolder{
        ChoiceOption item;
        final TextView titleView;

        ListHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            ListClickListener listener = new ListClickListener(this,SettingsAdapter.this);
            // The whole row is clickable, and a click sets the owning setting's value to this
            // option's index.
            itemView.setOnClickListener(listener);
        }

        void bind(ChoiceOption boundItem){
            item = boundItem;
            int rsrc = item.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
        }
    }

    class ChoiceHolder extends RecyclerView.ViewHolder{
        ChoiceSetting item;
        final TextView titleView;

        ChoiceHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            // Here the whole row carries the listener, unlike the button-only listeners above.
            SettingToggleListener listener = new SettingToggleListener(this,SettingsAdapter.this);
            itemView.setOnClickListener(listener);
        }

        void bind(ChoiceSetting boundItem){
            item = boundItem;
            int rsrc = boundItem.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                // With a title resource and a selected option that also has one, the row shows
                // both joined by a space; for example, "Size" and "Large" give "Size Large". With
                // no selection, or an option without a title resource, only the title resource
                // shows.
                ChoiceOption labelItem = boundItem.selected;
                if(labelItem==null || labelItem.getTitleRes()==-1) {
                    titleView.setText(rsrc);
                }else{
                    titleView.setText(titleView.getContext().getText(boundItem.getTitleRes())
                            +" "+titleView.getContext().getText(boundItem.selected.getTitleRes()));
                }
            }
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        ImageSettingItem item;
        final TextView titleView;
        final ImageButton button;

        ImageHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            button = (ImageButton)itemView.findViewById(R.id.imagebutton_value);
        }

        void bind(ImageSettingItem boundItem){
            item = boundItem;
            int rsrc = item.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            button.setImageBitmap(boundItem.getBitmap());
            // An item that implements View.OnClickListener handles the button itself; otherwise
            // the listener is cleared so a recycled row drops the previous item's handler.
            if(boundItem instanceof View.OnClickListener){
                button.setOnClickListener((View.OnClickListener)item);
            }else{
                button.setOnClickListener(null);
            }
        }
    }

    private class EditTextHolder extends RecyclerView.ViewHolder {
        TextInputSettingItem item;
        final TextView titleView;
        final EditText editText;

        EditTextHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            editText = (EditText)itemView.findViewById(R.id.edittext_value);
        }

        void bind(TextInputSettingItem boundItem){
            item = boundItem;
            int rsrc = item.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            // getHint fills the field as its text, and the item itself receives editor actions and
            // focus changes.
            editText.setText(item.getHint());
            editText.setOnEditorActionListener(item);
            editText.setOnFocusChangeListener(item);
        }
    }

    private class TextValueHolder extends RecyclerView.ViewHolder {
        IndexedSettingItem item;
        final TextView titleView;
        final TextView valueView;

        TextValueHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
        }

        void bind(IndexedSettingItem boundItem){
            item = boundItem;
            int rsrc = boundItem.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            valueView.setText(item.getIndex());
        }
    }

    private class TextHolder extends RecyclerView.ViewHolder{
        HeaderSettingItem item;
        final TextView titleView;
        final TextView valueView;

        TextHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
        }

        void bind(HeaderSettingItem boundItem){
            item = boundItem;
            // Unlike the other holders, the -1 test here uses getTextRes; the second view shows
            // getText.
            int rsrc = boundItem.getTextRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            valueView.setText(boundItem.getText());
        }
    }

    private class SwitchHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{
        EnumSetting item;
        final TextView titleView;
        final Switch switchView;
        final TextView valueView;

        SwitchHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            switchView = (Switch)itemView.findViewById(R.id.switch_value);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
        }

        void bind(EnumSetting boundItem){
            item = boundItem;
            int rsrc = boundItem.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            // Detaching first keeps setChecked from firing onCheckedChanged and writing the
            // displayed value back into the item as if the user had changed it; a value of 1 means
            // on.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(boundItem.getValue()==1);
            switchView.setOnCheckedChangeListener(this);
            valueView.setText(item.getDescription());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uses the same 1/0 encoding that bind reads.
            item.setValue(isChecked?1:0);
        }
    }

    private class SeekBarHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener{
        SliderSetting item;
        final TextView titleView;
        final SeekBar seekBar;
        final TextView valueView;

        SeekBarHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.textview_title);
            seekBar = (SeekBar)itemView.findViewById(R.id.seekbar_value);
            valueView = (TextView)itemView.findViewById(R.id.textview_value);
        }

        void bind(SliderSetting boundItem){
            item = boundItem;
            int rsrc = item.getTitleRes();
            if(rsrc==-1){
                titleView.setText(boundItem.toString());
            }else{
                titleView.setText(rsrc);
            }
            // The listener is set before setMax and setProgress, so those calls can report changes
            // with fromUser false, and these reach the item too.
            seekBar.setOnSeekBarChangeListener(this);
            // Max is set before progress so the new value is not clipped by a smaller max left
            // over from a recycled row.
            seekBar.setMax(boundItem.getMax());
            seekBar.setProgress(boundItem.getCurrentValue());
            valueView.setText(boundItem.getValueText());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change, whether from the user or from code, goes to the item with its fromUser
            // flag, and then the label is refreshed from the item.
            item.onProgressChanged(seekBar,progress,fromUser);
            valueView.setText(item.getValueText());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            item.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The value is committed with setValue only when the drag ends, before the item's own
            // stop handler runs.
            item.setValue(progress);
            valueView.setText(item.getValueText());
            item.onStopTrackingTouch(seekBar);
        }
    }

    // replaces the option rows shown below a setting when its value changed
    private void updateChildren(ObservableSetting item){
        int value = item.getValue();
        // unsetValue is the value the option rows were last built for; an unchanged value skips
        // all work, and unsetValue is updated at the end.
        if(item.unsetValue==value) {
            return;
        }
        ArrayList list = item.getOptions();
        // itemIndex is taken before any removal; because the removed rows all sit after the item,
        // it stays valid for the insert.
        int itemIndex = items.indexOf(item);
        if(item.choices!=null) {
            // The old choices occupy the rows right after the setting, so they are reported as one
            // range; for example, a setting at 3 with 2 old choices removes positions 4 and 5.
            items.removeAll(item.choices);
            notifyItemRangeRemoved(itemIndex + 1, item.choices.size());
            // The old list is emptied and dropped; a fresh list is made below when new options
            // exist.
            item.choices.clear();
            item.choices = null;
        }
        if(list!=null) {
            // New options go directly after the setting and are recorded in choices, so the next
            // change can remove exactly these rows.
            items.addAll(itemIndex + 1, list);
            notifyItemRangeInserted(itemIndex + 1, list.size());
            if (item.choices == null) {
                item.choices = new ArrayList<>();
            }
            item.choices.addAll(0,list);
        }
        // Rebinds the setting's own row so it reflects the new value.
        notifyItemChanged(itemIndex);
        item.unsetValue = item.getValue();
    }

}
