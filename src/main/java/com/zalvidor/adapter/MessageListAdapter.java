/*
 * Shows customer messages and their service replies in a list, reusing rows through a WordHolder
 * kept in each row's tag. The adapter works on the caller's list itself. addItem and addItemArray
 * append to that list but do not notify the ListView, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Word;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	ArrayList<Word> wordarraylist;
	Context context;
	ListView listview;

	public MessageListAdapter(Context context, ListView listview, ArrayList<Word> wordlist) {
		this.context = context;
		this.listview = listview;
		this.wordarraylist = wordlist;
	}

	/**
	 * Appends to the shared list; the view only refreshes after notifyDataSetChanged.
	 */
	public void addItem(Word word) {

		wordarraylist.add(word);
	}

	public void addItemArray(ArrayList<Word> wordArray) {
		wordarraylist.addAll(wordArray);
	}

	@Override
	public int getCount() {
		return wordarraylist.size();
	}

	@Override
	public Object getItem(int index) {
		return wordarraylist.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is the position, so it is not stable if items are inserted before it.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		WordHolder wordholder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.message_list_item, null);

			wordholder = new WordHolder();
			wordholder.ask_txt = (TextView) convertView.findViewById(R.id.message_list_item_ask);
			wordholder.ask_time = (TextView) convertView.findViewById(R.id.message_list_item_asktime);

			wordholder.answer_txt = (TextView) convertView.findViewById(R.id.message_list_item_answer);
			wordholder.answer_time = (TextView) convertView.findViewById(R.id.message_list_item_answertime);

			wordholder.ask = (RelativeLayout) convertView.findViewById(R.id.message_list_item_asklayout);
			wordholder.answer = (TextView) convertView.findViewById(R.id.message_list_item_answerer);

			convertView.setTag(wordholder);

		} else {
			wordholder = (WordHolder) convertView.getTag();
		}

		Word word = wordarraylist.get(index);
		wordholder.ask_txt.setText(word.word);
		wordholder.ask_time.setText(word.wordtime);
		
		// An empty or null answer shows the not-yet-replied label. It also blanks both answer
		// fields, so a recycled row does not keep an earlier reply.
		if(TextUtils.isEmpty(word.anwser)){
			wordholder.answer.setText("客服暂未回复");
			wordholder.answer_txt.setText("");
			wordholder.answer_time.setText("");
		}else{
			wordholder.answer.setText("客服回复");
			wordholder.answer_txt.setText(word.anwser);
			wordholder.answer_time.setText(word.anwsertime);
		}

		return convertView;
	}

	class WordHolder {
		TextView ask_txt, ask_time, ask_id;
		TextView answer_txt, answer_time, answer;
		RelativeLayout ask;
	}

}
