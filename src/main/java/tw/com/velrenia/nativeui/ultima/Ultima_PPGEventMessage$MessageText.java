package tw.com.velrenia.nativeui.ultima;

/**
 * One comment from the server reply. LeftTime holds the raw postTime string, which getdata parses
 * later.
 */
class Ultima_PPGEventMessage$MessageText{
	final Ultima_PPGEventMessage activity;
	String GID=null;
	String Reporter=null;
	String Message=null;
	String LeftTime=null;
	String CommentID=null;
	Ultima_PPGEventMessage$MessageText(Ultima_PPGEventMessage acti,String gid,String reporter,String message,String leftTime,String commentId)
	{
		activity=acti;
		GID=gid;
		Reporter=reporter;
		Message=message;
		LeftTime=leftTime;
		CommentID=commentId;
	}
}
