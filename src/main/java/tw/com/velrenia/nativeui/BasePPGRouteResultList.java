/*
 * An action-bar screen for a computed route that keeps the display awake and registers itself in
 * Papago.activities. Its options submenu offers simulation, route options and ending navigation,
 * dispatched by item id in onOptionsItemSelected. getdata, GoToNaviScene and GoToSetting are empty
 * here; they stand for the data loading and screen changes that the menu and onResume trigger.
 */
package tw.com.velrenia.nativeui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.pelnevan.PapagoJNI;
import com.ixretix.Papago;
import com.ixretix.letspapago.R;

public class BasePPGRouteResultList extends PPGBaseActionBarActivity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Papago.activities.add( this );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onResume()
	{
		super.onResume();
		getdata( );
		getSupportActionBar().setTitle(R.string.ids_native_routetitle);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();
		
		SubMenu subMenu = menu.addSubMenu("");  
        subMenu.setIcon( R.drawable.option );
        // Item ids 1, 2 and 3 are the keys matched in onOptionsItemSelected.
        subMenu.add(Menu.NONE, 1, 0, R.string.ids_native_route_option_simulation ).setIcon( R.drawable.icon_option_simulation );
        subMenu.add(Menu.NONE, 2, 0, R.string.ids_native_route_option_routeopt ).setIcon( R.drawable.icon_option_selection );
        subMenu.add(Menu.NONE, 3, 0, R.string.ids_native_route_option_endnavigation ).setIcon( R.drawable.icon_option_stop );  
        
        MenuItem subMenuItem = subMenu.getItem();  
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);  
		// The live submenu and menu are stored in KEYSUBMENU and KEYMAINMENU so code outside this
		// method can reach them.
		KEYSUBMENU = subMenu;
		KEYMAINMENU = menu;
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem)
	{	
		int key = menuitem.getItemId();
		// Ids of zero or below are consumed with no action.
		if ( key <= 0) return true;

		switch ( key )
        {
			default:
				return false;
				
			case 1:
				// Simulation is started in native code before moving to the navigation scene.
				PapagoJNI.Jni_StartSimulation();
				GoToNaviScene();
				break;

			case 2:
				GoToSetting();
				break;
				
			case 3:
				// Routing is ended in native code first, then this screen closes.
				PapagoJNI.Jni_RoutingNaviEnd();
				finish();
				break;	
        }

        return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// finish is called, but the key still goes to the base class, which decides the return
			// value.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getdata( )
	{
	}
	
	public void GoToNaviScene()
	{
	}
	public void GoToSetting()
	{
	}
}
