/*
 * Uploads the photo file named in the head entry of the owner's result queue as multipart data to
 * the photo path of the event given by eventID. The status is only logged, and no handler message
 * is sent. owner.finishResult() runs after every attempt.
 */
package tw.com.velrenia.ultima.api;

import com.pelnevan.PapagoJNI;

import org.json.JSONObject;

class UploadPaEventPhotoTask implements Runnable
{
	final UltimaServerConnection owner;

	UploadPaEventPhotoTask(final UltimaServerConnection owner)
	{
		this.owner = owner;
	};

	@Override
	public void run()
	{
		String methodName = "uploadPAEventPhoto";
		try
		{
			String requestURL;
			owner.logMessage(methodName + "Start", false);
			requestURL = String.format("v20130719/paevents/%s/photo?token=%s&appid=%s", owner.resultQueue.get(0).getString("eventID"), owner.resultQueue.get(0).getString("token"), PapagoJNI.appauth);
			owner.tertiaryClient.postMultipart(requestURL, owner.resultQueue.get(0).getString("filePath"));

		  if (owner.tertiaryClient.getResponseCode() == 200)
		  	owner.logMessage(methodName + "Server Return Code : " + "200", false);
		  else
				owner.logMessage(methodName + "Server Return Code : " + String.valueOf(owner.tertiaryClient.getResponseCode()), true);
		}
		catch (Exception exception)
		{
			owner.logMessage(methodName + " Exception : " + exception.toString(), true);
		}
		finally
		{
			// Runs whether the upload succeeds, returns another status or throws.
			owner.finishResult();
   	}
	};
}
