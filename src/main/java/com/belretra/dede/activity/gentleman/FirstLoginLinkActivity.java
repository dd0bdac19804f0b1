/*
 * Shows a swipeable stack of recommended users right after first login and lets the user follow
 * them from each card. onCreate sets the wording by the stored sex value and wires both the
 * confirm and back buttons to open StartShuttleActivity and close this screen. It binds a
 * CommonAdapter over friendModels to a SwipeFlingAdapterView and starts RecommendFriendListTask to
 * fill that list. Swiping a card away removes the head of friendModels, and tapping a card's link
 * icon marks the model linked and starts UserLinkTask for that user.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.FriendModel;
import com.belretra.dede.net.manager.FriendManager;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginLinkActivity  extends BaseActivity {
	private TextView title;
	private ImageButton back;
	private List<FriendModel> friendModels;
	private CommonAdapter<FriendModel> adapter;
	private SwipeFlingAdapterView flingContainer;
	private Context mContext;
    /**
     * Loads card images, caching them in memory and on disk.
     */
    private BitmapUtils mBitmapUtils;
    private Button sure;
    
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.firstloginlink);
	        mContext=this;
	        mBitmapUtils=new BitmapUtils(mContext);
	        mBitmapUtils.configMemoryCacheEnabled(true);
	        mBitmapUtils.configDiskCacheEnabled(true);
	        title=(TextView) findViewById(R.id.title);
	        back=(ImageButton) findViewById(R.id.back_btn);
	        sure=(Button) findViewById(R.id.sure);
	        // A sex of "1" gets the pick-up wording; any other value gets the ride-request
	        // wording.
	        if (Constants.userInfo.getSex().equals("1")) {
	        	sure.setText("开始接送");
				title.setText("选择眼缘姑娘");
				} else {
					sure.setText("开始搭车");
					title.setText("你希望他来接你吗？");
	        }
	        // Confirm and back behave the same way: both open StartShuttleActivity and finish this
	        // screen, so it does not stay on the back stack.
	        sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, StartShuttleActivity.class);
					startActivity(intent);
					finish();
				}
			});
	        back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, StartShuttleActivity.class);
					startActivity(intent);
					finish();
				}
			});
	        //推荐好友
	        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
	        friendModels=new ArrayList<FriendModel>();
	        adapter=new CommonAdapter<FriendModel>(mContext, friendModels, R.layout.item) {
	            @Override
	    		public void convert(final ViewHolder holder, final FriendModel t) {
	            	  // The picture path is expanded to a full URL before BitmapUtils loads it
	            	  // into the icon view.
	            	  String furl = StringUtil.getFullUrl(t.getUserpic());
	                  mBitmapUtils.display(holder.getView(R.id.icon), furl);
	            	holder.setText(R.id.name, t.getUsername());

	                // The car type is shown only when the current user's sex is "2".
	                if (Constants.userInfo.getSex().equals("2")) {
	                	holder.setVisible(R.id.car, true);
	                	holder.setText(R.id.car, t.getCartype());
    				} else {
    					holder.setVisible(R.id.car, false);
					}
	                // A card linked in this session shows the filled icon and the server count
	                // plus one, so a followcount of "12" shows "13"; a non-numeric count makes
	                // parseInt throw.
	                if (t.isLink()) {
	                	 holder.setImageResource(R.id.link, R.drawable.attention_ture);
						 holder.setText(R.id.number, (Integer.parseInt(t.getFollowcount())+1)+"");
					} else {
		                 holder.setImageResource(R.id.link, R.drawable.attention_false);
		                 holder.setText(R.id.number, t.getFollowcount());
					}
					// A flag of "1" forces the filled icon even when isLink is false, while the
					// count stays as received.
					if (t.getFlag().equals("1")) {
						holder.setImageResource(R.id.link, R.drawable.attention_ture);
					}
					holder.setOnClickListener(R.id.link, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only a flag of "0" reacts to taps, once: the card then counts as
							// linked. The icon and count change at once, before the request is sent.
							if (t.getFlag().equals("0") && !t.isLink()) {
								t.setLink(true);
								holder.setImageResource(R.id.link, R.drawable.attention_ture);
								holder.setText(R.id.number, (Integer.parseInt(t.getFollowcount())+1)+"");
								// The user id is read from friendModels at the holder's current
								// position, and that position is also handed to the task.
								new UserLinkTask(friendModels.get(holder.getPosition()).getUserid(),holder.getPosition()).execute();
							}
						}
					});
	            }
	        };
	        flingContainer.setAdapter(adapter);
	        // Only removeFirstObjectInAdapter does any work here; the other callbacks are empty.
	        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
				
				@Override
				public void removeFirstObjectInAdapter() {
					  // The top card is the head of friendModels, so removing index 0 and
					  // notifying brings the next card up.
					  friendModels.remove(0);
		              adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onScroll(float scrollProgressPercent) {
					
				}
				
				@Override
				public void onRightCardExit(Object dataObject) {
					
					
				}
				
				@Override
				public void onLeftCardExit(Object dataObject) {
					
				}
				
				@Override
				public void onAdapterAboutToEmpty(int itemsInAdapter) {
					
				}
			});

			flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
				@Override
				public void onItemClicked(int itemPosition, Object dataObject) {
				}
			});
		// Started after the adapter is attached, so its onPostExecute has an adapter to refresh.
		new RecommendFriendListTask().execute();
	 }
	
        class RecommendFriendListTask extends AsyncTask<Void, Void, NetListResponse<FriendModel>> {

    		@Override
    		protected NetListResponse<FriendModel> doInBackground(Void... params) {
    			NetListResponse<FriendModel> response = new NetListResponse<FriendModel>();
    			try {
    				FriendManager friendManager = new FriendManager();
    				// Requests the recommendation list with fixed arguments; on an exception the
    				// empty response created above is returned.
    				response = friendManager.RecommendFriendList("100", "1");
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			return response;
    		}

    		@Override
    		protected void onPostExecute(NetListResponse<FriendModel> result) {
    			if (result != null) {
    				if (result.isSuccess()) {
    					// The list is emptied and refilled in place because adapter was built over
    					// this object; on failure the stack stays empty.
    					friendModels.clear();
    					friendModels.addAll(result.getList());
    					adapter.notifyDataSetChanged();
    				}
    			}
    			super.onPostExecute(result);
    		}

    	}
        
        class UserLinkTask extends AsyncTask<Void, Void, BaseNetResponse> {
        	/**
        	 * Id of the user to link to, and the card position it came from.
        	 */
        	String linkid;
        	int position;

        	public UserLinkTask(String linkid,int position) {
				super();
				this.linkid = linkid;
				this.position = position;
			}

        	@Override
        	protected BaseNetResponse doInBackground(Void... params) {
        		BaseNetResponse response = new BaseNetResponse();
        			try {
        				OrderManager orderManager=new OrderManager();
        				// Sends the link request with a fixed second argument; exceptions are
        				// printed and the empty response is returned.
        				response = orderManager.UserLink(linkid,"1");
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			return response;
        		}

        		@Override
        		protected void onPostExecute(BaseNetResponse result) {
        			if (result != null) {
        				// The card was already shown as linked before the request, and nothing
        				// here changes it back, whatever the result.
        				result.isSuccess();
        			}
        			super.onPostExecute(result);
        		}

        	}

}
