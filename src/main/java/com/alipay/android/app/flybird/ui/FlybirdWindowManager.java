/*
 * Drives the Flybird payment window flow. Frames pushed onto a FlybirdFrameStack notify this
 * manager, which renders each one on the main thread by its window type and runs any actions the
 * frame carries. Start-up frames only show loading. Type 2 shows a timed toast that pops itself
 * off the stack, type 3 builds a dialog from a button list, type 11 shows a null content view, and
 * other types load and render a template or reshow a view cached on the frame. Errors become
 * dialogs whose buttons feed actions back into the flow, and results and delayed actions leave as
 * RequestDispatcher requests keyed by the business id.
 */
package com.alipay.android.app.flybird.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.core.action.ActionRequest;
import com.alipay.android.app.core.action.RequestDispatcher;
import com.alipay.android.app.core.BaseWindowManager;
import com.alipay.android.app.core.trade.AdapterHolder;
import com.alipay.android.app.core.trade.AdapterRegistry;
import com.alipay.android.app.birdnest.BirdNestBridge;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.util.ErrorReporter;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.MspSessionUtil;
import com.alipay.android.app.util.ResourceUtil;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.statistic.fields.LogFieldCode;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.ui.quickpay.util.KeyboardUtil;
import com.alipay.android.app.ui.quickpay.util.NetErrorState;
import com.alipay.android.app.ui.quickpay.util.SmsReader;

import java.util.ArrayList;
import java.util.List;

public class FlybirdWindowManager extends BaseWindowManager {
	
	/**
	 * Public shared monitor. It is the class object itself, so locking on it and locking on
	 * FlybirdWindowManager.class use the same lock.
	 */
	public static Object lock = FlybirdWindowManager.class;

	Context  mContext;
	/**
	 * Handler on the main looper, through which every UI change below is posted. Both dispose
	 * methods set it to null after their last post.
	 */
	private Handler   mHandler;


	private String mTradeNo;
	/**
	 * Stack of frames whose changes call back into onDataChange, because the constructor registers
	 * this manager as its observer.
	 */
	private FlybirdFrameStack mFrameStack;

	/**
	 * False at construction and again after disposeUI. Set true once a frame of any non-zero type
	 * gets past the shower check, after which a queued start-up loading runnable shows nothing.
	 */
	boolean mNoShowStartLoading;
	
	
	

	/**
	 *  构造函数 绑定UI,浏览堆栈, MspEventHandler
	 */
	public FlybirdWindowManager(int bizId,String tradeNo) {
		


		this.mBizId = bizId;
		this.mContext = SysContext.getInstance().getContext();
		
		mHandler = new Handler(Looper.getMainLooper());

		this.mPackageName = mContext.getPackageName();
		this.mTradeNo = tradeNo;
        // Publishes the trade number process-wide through SysContext before the frame stack or
        // event handlers exist.
        SysContext.getInstance().setTradeNo(mTradeNo);

        mFrameStack = new FlybirdFrameStack();
        // Registering as observer routes the stack's data changes to onDataChange, and from there
        // to onFrameChanged.
        mFrameStack.addDataSourceObserver(this);

        mEventListener = new FlybirdEventListener(this);
        // The event handler gets the same listener that templates are later rendered with, so
        // template events and handler logic share it.
        mFbEventHandler     = new FlybirdEventHandler(this,mBizId,mContext,mEventListener);
		

	}

	/**
	 * Runs the action at once on the calling thread when its delay is zero or negative. Otherwise
	 * it wraps the onEvent call in a Runnable and sends it to RequestDispatcher as a type-15
	 * request, delayed by that many milliseconds. A null action does nothing. Example: a toast
	 * with time 2000 schedules its act 2000 ms later, when the toast is popped.
	 */
	@Override
	public void executeOnloadAction(FlybirdActionType action) {
		if(action != null){
			int delayTime = action.getDelayTime();
            if(delayTime >0){
            	ActionRequest request = new ActionRequest();
            	request.bizId = mBizId;
            	request.type = 15;
            	request.data = new Runnable() {
					@Override
					public void run() {
						FlybirdWindowManager.this.onEvent(action);
					}
				} ;
            	RequestDispatcher.getInstance().sendDelayed(request,delayTime);
            }else{
            	this.onEvent(action);
            }
		}
		
	}

	/**
	 * Every stack change, forward or back, is handled the same way: the frame it reports is
	 * rendered again.
	 */
	@Override
	public void onDataChange(FlybirdFrameStack stack, FlybirdWindowFrame frame,
			boolean forward)  throws AppErrorException{
		this.onFrameChanged(frame);
	}

	/**
	 * Empties the stack and runs the event handler's cleanup with type 1. Then it sends a type-16,
	 * code-2007 request carrying the result, which is null on the start-up and shower-timeout
	 * paths.
	 */
	@Override
	public void exit(String result) {
		getFrameStack().clearDataStack();
		this.mFbEventHandler.beforeFrameChangedClean(1);
    
		ActionRequest request  = new ActionRequest();
    	request.bizId = mBizId;
    	request.type = 16;
    	request.code = 2007;
    	request.data = result;
    	RequestDispatcher.getInstance().send(request);
		
	}

	@Override
	public FlybirdFrameStack getFrameStack() {		
		return mFrameStack;
	}
    


	/**
	 * Marks the SDK as no longer running first, so that holds even when the method returns early
	 * because the business holder is missing or finished.
	 */
	@Override
	public void onException(Throwable ex) throws AppErrorException {
		SysContext.getInstance().setRunning(false) ;
		
		AdapterHolder holder = AdapterRegistry.getInstance().getHolder(mBizId);
		if(holder == null || holder.isFinished()){
			return;
		}
		MspLog.record(4,"phonecashiermsp#flybird" , "MiniWindowManager.onException" ,"has been executed");
		// A missing shower, or a null exception, creates the main container so the error dialog
		// has somewhere to show. A null exception then falls through to alertAppError with the
		// default message.
		if(mCurrentFormShower == null || ex == null){
	        createMainContainer();
		}
		
        if(ex instanceof NetErrorException){
			NetErrorState netErrorState = NetErrorState.getInstance();
        	netErrorState.setNetError(true) ;
			
			String message = ex.getMessage();

			Context  context = SysContext.getInstance().getContext();
			// An empty exception message is replaced. A recorded PAY_NETWORK_ERROR status picks
			// the plain network text. Otherwise client errors get the weak-network text, other
			// errors get the app-error text, and the status is set to NETWORK_ERROR.
			if(TextUtils.isEmpty(message)){
				String errorStatus = netErrorState.getErrorStatus();
				if(!TextUtils.isEmpty(errorStatus) && errorStatus.equals(ResultStatus.PAY_NETWORK_ERROR.getStatus() + "")) {
					message = context.getString(ResourceUtil.getStringId("mini_net_error"));
				}else{
					message =  ((NetErrorException)ex).isClientError()? context.getString(ResourceUtil.getStringId("mini_net_error_weak"))
		                : context.getString(ResourceUtil.getStringId("mini_app_error"));
					netErrorState.setErrorStatus(ResultStatus.NETWORK_ERROR.getStatus() + "");
				}
			}
			// ErrorReporter.formatMessage folds the exception's error code into the displayed
			// text.
			String viewMessage = ErrorReporter.formatMessage(message, ((NetErrorException)ex).getErrorCode());
			
			JSONObject lastSubmitJson = netErrorState.getLastSubmitJson();
            // The last submitted JSON is passed along so the Redo button can send it again.
            this.alertNetEerror(viewMessage, lastSubmitJson);
			
        }else{
        	this.alertAppError(ex);
        }
       
		
	}
	
	/**
	 * Posts a single-button dialog as a message tagged with this manager; its OK button runs Exit
	 * with the app-error end code. A null or empty exception message becomes the mini_app_error
	 * text formatted with code 1. Nothing is shown if the shower or context is null when the
	 * runnable runs.
	 */
	private void alertAppError(final Throwable ex){
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				
				MspLog.record(4,"phonecashiermsp#flybird" , "FlybirdWindowManager.alertAppError.new Runnable().run" ,"alertAppError");
				
				Context  context = SysContext.getInstance().getContext();
				if(mCurrentFormShower != null  && context != null){
	    			
	    			String message = ex == null ? null : ex.getMessage();
	    			message = TextUtils.isEmpty(message)? ErrorReporter.formatMessage(context.getString(ResourceUtil.getStringId("mini_app_error")), 1):message;
	    			
	    			String ok = context.getString(ResourceUtil.getStringId("msp_btn_ok"));
	    			FlybirdActionType action = new FlybirdActionType(FlybirdActionType.Type.Exit);
	    			action.setmLogFieldEndCode(LogFieldCode.END_CODE_APP_ERROR);
	    			
	    			List<FlybirdDialogButton> btns = new ArrayList<FlybirdDialogButton>();
	    			btns.add(new FlybirdDialogButton( ok,action));
	    			mCurrentFormShower.showDialog(null,  message, btns);
	    		}
			}
			
		};
		mHandler.sendMessage(getPostRunnableMsg(runnable));
	}
	
	/**
	 * Posts a dialog offering Cancel, which is an Exit action with the network-cancel end code,
	 * and Redo. Pre-page loading is hidden even when no dialog can be shown. An empty message
	 * falls back to the weak-network text.
	 */
	private void alertNetEerror(final String msg ,final JSONObject lastSubmitJson){
        
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

			    MspLog.record(4,"phonecashiermsp#flybird" , "FlybirdWindowManager.alertNetError.new Runnable().run" ,"alertNetError");
			    
                mFbEventHandler.hidePrePageLoading();
			    
				Context  context = SysContext.getInstance().getContext();
				if(mCurrentFormShower != null  && context != null){

					String messageText = msg;

					if(TextUtils.isEmpty(messageText)){
						messageText = context.getString(ResourceUtil.getStringId("mini_net_error_weak"));
					}

					String cancel = context.getString(ResourceUtil.getStringId("mini_cancel"));
					String redo = context.getString(ResourceUtil.getStringId("mini_redo"));
					
					FlybirdActionType cancelAction = new FlybirdActionType(FlybirdActionType.Type.Exit);
					cancelAction.setmLogFieldEndCode( LogFieldCode.END_CODE_NET_CANCEL);
					FlybirdActionType.Type redoType = FlybirdActionType.Type.Redo;
					// Redo carries the last submitted JSON as its parameter only when one was
					// recorded. Otherwise its params are cleared.
					if(lastSubmitJson != null){
						redoType.setParams(new String[]{lastSubmitJson.toString()});
					}else{
						redoType.setParams((String[]) null);
					}
					
					
					List<FlybirdDialogButton> btns = new ArrayList<FlybirdDialogButton>();
					btns.add(new FlybirdDialogButton( cancel,cancelAction));
					btns.add(new FlybirdDialogButton( redo ,new FlybirdActionType(redoType)));
					mCurrentFormShower.showDialog(null,  messageText, btns);

				}
			}
			
		};
		mHandler.sendMessage(getPostRunnableMsg(runnable));
		
		
	}
	
	/**
	 * Setting the message's obj to this manager lets removeCallbacksAndMessages(this) in dispose
	 * drop dialogs still queued. Runnables queued with plain post carry no such token and stay
	 * queued.
	 */
	private Message getPostRunnableMsg(Runnable r)
	{
	    Message m = Message.obtain(mHandler,r);
	    m.obj = this;
	    return m;
	}
	
	/**
	 * For non-start-up frames this can block the caller for up to 10 seconds while it waits for
	 * the shower. The template is loaded on the calling thread, while view building and showing
	 * are posted to the main thread.
	 */
	@Override
	public void onFrameChanged(final FlybirdWindowFrame frame)
			throws AppErrorException {
		super.onFrameChanged(frame);
		
		// Records the template id globally and starts the frame timing that the setParseTime,
		// setRenderTime and setShowTime calls below fill in.
		SysContext.setCurrentTplId(frame.getmTpId());

        StatisticTracker.startFrame();
		
		//根据stack 里的状态来渲染
		int showType = frame.getWindowType();
		// 0: start-up frame, only shows loading
		if( showType  == 0){
			// A start-up frame with no shower ends the flow at once through exit(null).
			if(mCurrentFormShower != null  ){
				this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked when the runnable runs, not when it is posted, so a real frame
						// handled in the meantime suppresses this loading.
						if (!mNoShowStartLoading) {
                            mCurrentFormShower.showLoading();
                            MspLog.record(4,"phonecashiermsp#flybird", "FlybirdWindowManager.onFrameChanged", "LauncherApplication startup : loading");
                        }
					}
				});
			}else{
				this.exit(null);
			}
		}else{	
			// Cleanup runs with the frame's own window type before the shower check.
			this.mFbEventHandler.beforeFrameChangedClean(showType);
		    AdapterHolder holder = AdapterRegistry.getInstance().getHolder(mBizId);
			if(!holder.isFinished() ){
				// Waits at most 10000 ms for uiStateLock to be notified once the shower exists. If
				// the shower is still null afterwards, the flow exits and records
				// ActivityNotStartExit. A finished holder skips this whole block.
				synchronized(uiStateLock){
					if (mCurrentFormShower == null) {
						try {
							uiStateLock.wait(10000L);
						} catch (InterruptedException ex) {
							MspLog.printException(ex);
							StatisticTracker.recordException("ex", "createMainContainer", ex);
						}
					}
					if (mCurrentFormShower == null && mHandler != null) {
						this.exit(null);
						
						StatisticTracker.recordError("ex","ActivityNotStartExit",
								"ActivityNotStartExit");
						
						return;
					}
				}
			}

			mNoShowStartLoading = true;

			MspSessionUtil.refreshSession();

			// 2: toast
			if(showType == 2){
				
				
				long toastStartTime = System.currentTimeMillis();
				
				final JSONObject windowData = frame.getmWindowData();
				JSONObject acJson = windowData.optJSONObject("act");
				// Toast duration defaults to 2000 ms, and a time key overrides it. A time of 0
				// pops the frame and runs its act with no delay.
				int time = 2000;
				if(windowData.has("time")){
					time = windowData.optInt("time"); 
				}
				
				StatisticTracker.setParseTime(System.currentTimeMillis() - toastStartTime);

                StatisticTracker.setRenderTime(1L);
                StatisticTracker.setShowTime(1L);
                StatisticTracker.setWindowName("TOAST");
                
				String msg = windowData.optString("msg");
				String img = windowData.optString("img");

                // Ajax toasts keep the previous page's loading visible.
                if (!frame.isAjax()) {
                    mFbEventHandler.hidePrePageLoading();
                }

                mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCurrentFormShower.showToast("",windowData.optString("msg"),frame.isAjax());
					}
				});
				
				// Pops the toast frame off the stack once the toast duration has passed.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFrameStack.popUp();
					}
				}, time);
				
				// Requiring a length over 2 skips both a missing act and an empty object, whose
				// text is "{}". The act is delayed by the toast duration so it fires when the
				// toast is popped.
				if(acJson != null && acJson.toString().length() > 2){
		    		FlybirdActionType action = new FlybirdActionType();
					action.parseAction(acJson);
					action.setIsAjax(frame.isAjax());
					action.setDelayTime(time);
					executeOnloadAction(action);
				}
				
				// The onload action carries only the delay that parseAction gives it; the toast
				// duration is not applied to it.
				JSONObject onloadData = frame.getmOnloadData();
				if(onloadData != null){
					 FlybirdActionType loadaction = new FlybirdActionType();
					 loadaction.parseAction(onloadData);
					 loadaction.setIsAjax(frame.isAjax());
						
					 executeOnloadAction(loadaction);
				}
				 
				
				
			// 3: dialog with buttons
			}else if(showType == 3){
                // Dialog frames always hide the previous page's loading, whatever their ajax flag.
                mFbEventHandler.hidePrePageLoading();
				JSONObject windowData = frame.getmWindowData();
				String msg = windowData.optString("msg");
				JSONArray btns = windowData.getJSONArray("btns");
				// No dialog is shown when the button list is empty, but the onload action below
				// still runs. Each button's act is parsed into that button's action.
				if(btns != null && btns.length() > 0 ){
                    StatisticTracker.setParseTime(1L);
                    StatisticTracker.setRenderTime(1L);
                    StatisticTracker.setShowTime(1L);
                    StatisticTracker.setWindowName("FRAME_DIALOG");

					List<FlybirdDialogButton> btnList = new ArrayList<FlybirdDialogButton>();
					for( int i = 0; i < btns.length() ; i++ ){
						FlybirdDialogButton btn = new FlybirdDialogButton();
						JSONObject info  = btns.get(i);
						btn.text = info.optString("txt");
						
						JSONObject acJson = info.optJSONObject("act");
						
						FlybirdActionType action = new FlybirdActionType();
						action.parseAction(acJson);
						btn.action = action;
						
						btnList.add(btn);
					}
					
					mCurrentFormShower.showDialog("", msg, btnList);
	       		}
				
				
				JSONObject onloadData = frame.getmOnloadData();
				if(onloadData != null){
					 FlybirdActionType action = new FlybirdActionType();
					 action.parseAction(onloadData);
					 action.setIsAjax(frame.isAjax());
						
					 executeOnloadAction(action);
				}
			// 11: exit frame, shown without a content view
			}else if(showType == 11){
                // Exit frames pass a null view with mode 0 and the frame itself. Nothing happens
                // if the shower is gone.
                if (mCurrentFormShower != null) {
				    mCurrentFormShower.showContentView(null, 0, frame);
                }
			}else{
			 	// A content view already stored on the frame means this frame was rendered before.
			 	// It is updated with an empty JSON object and shown again with mode 0 instead of
			 	// reloading the template, and its onload action is not run.
			 	if(frame.getmContentView() != null){
			 		

                    StatisticTracker.setParseTime(1L);
                    StatisticTracker.setRenderTime(1L);
                    StatisticTracker.setWindowName(frame.getmTpId());
                    JSONObject data = new JSONObject();
                    String paramJson = data.toString();
			 		
			 		BirdNestBridge.getInstance().updateView(paramJson, frame.getmContentView()) ;
			 		mHandler.post(new Runnable() {

						@Override
						public void run() {

							try {
								BirdNestBridge.getInstance().hideKeyboard(mCurrentFormShower.getShowerActivity());
								long showAnim = System.currentTimeMillis();
                    
								mCurrentFormShower.showContentView(frame.getmContentView(), 0, frame);

                                long endAnim = System.currentTimeMillis();

                                StatisticTracker.setShowTime(endAnim - showAnim);
							} catch (Exception e) {
								ErrorReporter.report(mBizId,e) ;	
							}
						}
				 	});

                    
			 		return;
			 	}
			 	
				// Actions that are not a delay event type run before rendering. Delay-type actions
				// wait until the view has been shown, then run with a 300 ms delay.
				JSONObject onloadData = frame.getmOnloadData();
				FlybirdActionType action = new FlybirdActionType();
				
				if(onloadData != null){
			
					action.parseAction(onloadData);
					action.setIsAjax(frame.isAjax());
					
					if(!action.isDelayEventType()){
						executeOnloadAction(action);
					}

				}
				
				JSONObject data = frame.getmTemplateContentData();
				String paramJson = data == null ? "" : data.toString();
			 	
			 	// fingerPay only ever sets the holder flag to true. A false or missing value
			 	// leaves the earlier setting unchanged.
			 	if(data != null){
			 		boolean isFingerPay = data.optBoolean("fingerPay", false);
			 		if(isFingerPay){
			 			holder.setFingerPay(isFingerPay);
			 		}
			 	}
                mFbEventHandler.hidePrePageLoading();
			 	
			 	long startTime = System.currentTimeMillis();

				boolean hasTpl = true;
			 	// Loads the template on the calling thread. An exception records render-fail and
			 	// reports the app-error text with code 6. A false result reports the system-error
			 	// text with code 6. In both cases no view is built.
			 	try {
			 		hasTpl = BirdNestBridge.getInstance().loadTemplate(mBizId, frame.getmTplString(), frame.getmTpId(), 
                                                   mCurrentFormShower.getShowerActivity(),
                                                   paramJson, mEventListener);
                    
				} catch (Exception e) {
		  			StatisticTracker.recordEvent("tpl", "render-fail",frame.getmTpId());

                    String appError = mCurrentFormShower.getShowerActivity()
                                              .getString(ResourceUtil.getStringId("mini_app_error"));
                    StatisticTracker.recordExceptionDetail("de","handlebirdresponse_error",e,"template_error:"+e.getClass().getName());
                    ErrorReporter.report(mBizId,new AppErrorException(ErrorReporter.formatMessage(appError,6)));
                    return;
		  				  					
				}

                long templateTime = System.currentTimeMillis() - startTime;

                StatisticTracker.setParseTime(templateTime);
                StatisticTracker.setWindowName(frame.getmTpId());
			 	
			 	if ( !hasTpl) {
		 			final String appError_msg = mCurrentFormShower.getShowerActivity().getString(ResourceUtil
		 					.getStringId("flybird_system_error"));
		 			ErrorReporter.report(mBizId,new AppErrorException(ErrorReporter.formatMessage(appError_msg,6))) ;
		 			return;
			 	}

    	        //UI操作的提交
    	        mHandler.post(new Runnable() {
    				@Override
    				public void run() {
    					try {
    						hideKeyBoard();
    						long t1 = System.currentTimeMillis();

    						// Builds the view from the template id, template string and content
    						// data, using the holder's render parameters, after the keyboard has
    						// been hidden.
    						View view = BirdNestBridge
                                .getInstance()
                                .generateView(mBizId,
                                   frame.getmTpId(),
                                   frame.getmTplString(),
                                   frame.getmTemplateContentData(),
                                   null,
                                   mCurrentFormShower.getShowerActivity(),
                                   mEventListener, null, holder.getRenderParam());


                            long t2 = System.currentTimeMillis();
                            StatisticTracker.setRenderTime(t2-t1);

                            long t3 = System.currentTimeMillis();
    		        		// Freshly built views are shown with mode 1, while reshown and exit
    		        		// frames use mode 0.
    		        		mCurrentFormShower.showContentView(view, 1, frame);
   		        			long t4 = System.currentTimeMillis();
    						MspLog.record(4,
							"phonecashiermsp#flybird",
							"FlybirdWindowManger.mHandler.post.run",
							"show view time" + (t4 - t3) + "msms");
    		        		StatisticTracker.setShowTime((t4 - t3));
                            // Storing the view on the frame is what sends a later onFrameChanged
                            // for this frame down the cached-view branch.
                            frame.setmContentView(view);

		        			if(onloadData != null && action.isDelayEventType()){
		        				action.setDelayTime(300);
        		        		executeOnloadAction(action);
    		        		}



                          StatisticTracker.recordEvent("tpl", "render-success",frame.getmTpId());
    					} catch (Exception e) {

                            // Any failure while building or showing is recorded as render-fail and
                            // reported against the business id instead of being thrown on the main
                            // thread.
                            StatisticTracker.recordEvent("tpl", "render-fail",frame.getmTpId());
                            ErrorReporter.report(mBizId,e);
						}
    				}

    	        });



                // Hides the keyboard a second time 300 ms later, but only if the shower still
                // exists and the render runnable has stored the frame's view.
                mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCurrentFormShower != null && frame.getmContentView() != null) {
							hideKeyBoard();
						}
                    }
				}, 300L);
			    
			}
		}
	}

	/**
	 * Assumes a non-null shower. Hides the keyboard through the template bridge, and again through
	 * KeyboardUtil with the current view's window token when a view is present.
	 */
	final void hideKeyBoard() {
		BirdNestBridge.getInstance().hideKeyboard(mCurrentFormShower.getShowerActivity());
        if (mCurrentFormShower.getCurrentView() != null) {
    	    KeyboardUtil.hideKeyboard(mCurrentFormShower.getCurrentView().getWindowToken(),
		    mCurrentFormShower.getShowerActivity());
		}
    }

	@Override
	public void disposeUI() {
		try{
			super.disposeUI();

            
			if(mCurrentFormShower != null ){
				mCurrentFormShower.dismissLoading();
				
				mCurrentFormShower.dispose();
			}
			mCurrentFormShower = null ;

			if(mFrameStack != null){
				mFrameStack.clearDataStack();
			}
			
			mNoShowStartLoading = false;

		}catch(Exception e){
			MspLog.printException(e);
		}
	}

	@Override
	public void dispose() {	
		MspLog.record(4,"phonecashiermsp#flybird" ,"FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  " +
				"handler " + mHandler );
		
		boolean isFailed = isStartFlybirdActivityFromOutAppFailed();
        if(isFailed){
        	try{
        		MspLog.record(4,"msp" , "FlybirdLocalViewActivityAdapter" ,"moveTaskToBack");
				mCurrentFormShower.getShowerActivity().moveTaskToBack(true);			
			}catch(Throwable e){
				MspLog.printException(e);
			}
        }
        
        mHandler.removeCallbacksAndMessages(this);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				disposeUI();
			}
		});
		// SMS reading stops and the context is released without waiting for the posted teardown.
		SmsReader.unregister() ;
		mContext = null;
		mHandler = null;	
	}

	@Override
	public void dispose(final int bizId ,final int requestCode,final Object result, final int resultCode) {
		MspLog.record(4,"phonecashiermsp#flybird","FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose  " +
				"handler " + mHandler );
		
		boolean isFailed = isStartFlybirdActivityFromOutAppFailed();	
		if(isFailed){
        	try{
        		MspLog.record(4,"msp" , "FlybirdLocalViewActivityAdapter" ,"moveTaskToBack");
				mCurrentFormShower.getShowerActivity().moveTaskToBack(true);		
			}catch(Throwable e){
				MspLog.printException(e);
			}
        }

        mHandler.removeCallbacksAndMessages(this);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				disposeUI();
				exit(bizId,requestCode, result, resultCode);	
			}
		});	
		
		SmsReader.unregister() ;	
		mContext = null;
		mHandler = null;
	}

	/**
	 * Maps its arguments onto a dispatcher request: resultCode becomes the request type and
	 * requestCode becomes its code. For comparison, the string-result exit sends type 16 with code
	 * 2007.
	 */
	final void exit(int bizId,int requestCode, Object result, int resultCode) {
		ActionRequest request  = new ActionRequest();
    	request.bizId = bizId;
    	request.type = resultCode;
    	request.code = requestCode;
    	request.data = result;
		RequestDispatcher.getInstance().send(request);
		
	}
}
