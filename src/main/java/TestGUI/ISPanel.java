package TestGUI;

import GuiComponents.Console.ExternalProcess;
import GuiComponents.Inspector.InspectorPanel;
import GuiComponents.System.ISInterface;
import GuiComponents.System.SystemInterface;
import GuiComponents.plotter.PlotterManager;

import Sct.IS.AnyInfoAdapter;
import Sct.IS.NameIS;
import Sct.IS.ObjectManagerIS;
import Sct.IS.SctNames;
import Sct.Serializable;

import is.AnyInfo;
import is.InfoEvent;
import is.InfoList;
import is.InfoListener;
import is.ServerIterator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *  TestIsGui -- GUI for browsing and viewing data in the ATLAS Information Server 
*/
public class ISPanel extends JPanel implements InfoListener {
    
    /** Button for deleting all IS objects
     */    
    private JButton bDeleteAll;

    /** Button for deleting selected IS objects
     */    
    private JButton bDelete;

    /** Button for refreshing the ISObjects
     */    
    private JButton bISRefresh;

    /** Button to activate an external graphics viewer
     */    
    private JButton bExternal;

    /** Button to view an object's contents
     */    
    private JButton bISData;
    
    /** Button to activate an internal graphics viewer
     */    
    private JButton bInternal;
    
    /** Button to dump an object's contents from repository (only works for AnyInfo)
     */    
    private JButton bIsdump;
    
    /** Stylized label
     */    
    private javax.swing.JLabel lList;

    /** Stylized label
     */    
    private javax.swing.JLabel jLabel2;

    /** Panel for IS tree
     */    
    private javax.swing.JPanel jPanel2;

    /** Scroll pane for IS trees
     */    
    private javax.swing.JScrollPane jScrollPane2;

    /** Separator between the delete buttons and the view buttons
     */    
    private JSeparator jSeparator1;

    /** Tree of available information servers
     */    
    private JTree trISServers;

    /** Communications interface. 
     */    
    private SystemInterface si;
    
    /** Communications interface to IS
     */    
    private ISInterface is;

    /** Text area to write to 
     */    
    private JTextArea taMessages;

    /** Plotter manager to use to plot an object
     */    
    private PlotterManager plotterManager;

    /** Creates and sets up panel
     */    
 public ISPanel(JTextArea taMessages) {
     
  this.taMessages=taMessages; 

        // get communications interface 
        si = SystemInterface.getInstance();
     
        // get IS interface
	is = ISInterface.getInstance();
		
        // get GUI components from Java editor
	initComponents();
        
        myInitComponents();
	}
    
    /** perform user done actions 
     */
    void close() {
        unsubscribeAll();
    }

    /** Initializes additional components.
     */    
    private void myInitComponents() {
        //populate tree of IS servers
	refreshISTree(false);
    }

    /** Initializes the components.
     */    
    private void initComponents() {      
//GEN-BEGIN:initComponents
        lList = new JLabel();
        bDelete = new JButton();
        bISRefresh = new JButton();
        jScrollPane2 = new JScrollPane();
        jPanel2 = new JPanel();
        trISServers = new JTree();
        jSeparator1 = new JSeparator();
        bISData = new JButton();
        bExternal = new JButton();
        jLabel2 = new JLabel();
        bInternal = new JButton();
        bDeleteAll = new JButton();
        bIsdump = new JButton();
        GridBagConstraints gridBagConstraints;
        setLayout(new GridBagLayout());
        lList.setText("List of available IS servers and objects");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lList, gridBagConstraints);
        bDelete.setText("Delete");
        bDelete.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bDeleteActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bDelete, gridBagConstraints);
        bISRefresh.setText("Refresh");
        bISRefresh.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bISRefreshActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bISRefresh, gridBagConstraints);
        jScrollPane2.setMinimumSize(new Dimension(200, 100));
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
        jPanel2.setMinimumSize(new Dimension(200, 200));
        trISServers.setBorder(new EtchedBorder());
        trISServers.setMaximumSize(new Dimension(32767, 32767));
        trISServers.setAutoscrolls(true);
        trISServers.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent evt) {
                        trISServersKeyReleased(evt);
                    }
                }
                );
        trISServers.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        trISServersMouseClicked(evt);
                    }
                }
                );
        jPanel2.add(trISServers);
        jScrollPane2.setViewportView(jPanel2);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 12;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane2, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jSeparator1, gridBagConstraints);
        bISData.setText("IS Data");
        bISData.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bISDataActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bISData, gridBagConstraints);
        bExternal.setText("External Graphics");
        bExternal.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bExternalActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bExternal, gridBagConstraints);
        jLabel2.setText("View...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        add(jLabel2, gridBagConstraints);
        bInternal.setText("Internal Graphics");
        bInternal.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bInternalActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bInternal, gridBagConstraints);
        bDeleteAll.setText("Delete All");
        bDeleteAll.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bDeleteAllActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bDeleteAll, gridBagConstraints);
        bIsdump.setText("IS Dump");
        bIsdump.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        bIsdumpActionPerformed(evt);
                    }
                }
                );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bIsdump, gridBagConstraints);
//GEN-END:initComponents
	}

    /** 
     * Allows user to dump an IS object (Only AnyInfos work)
     */
    private void bIsdumpActionPerformed(java.awt.event.ActionEvent evt) {
           //get selected IS object(s), get data for it and view it in TreeTable
         TreePath selections[] = trISServers.getSelectionPaths();
         if (selections == null) return;
	    for (int i=0;i <selections.length;i++) {
		dumpISData(selections[i].getLastPathComponent().toString());
	    }
    }
    
    /** 
     * Allows user to delete all objects in all IS servers
     */
    private void bDeleteAllActionPerformed(java.awt.event.ActionEvent evt) {
        ServerIterator si2 = new ServerIterator(si.getPartition());
        while (si2.hasMoreElements()) {
            InfoList il = new InfoList(si.getPartition(), si2.nextServerName());
            for (int i=0; i < il.size(); i++) {
                is.remove(il.getInfo(i).getName() );
            }
        }
    }    
    
    /** 
     * Allows user to view the selected IS objects in an internal plot
     */
    private void bInternalActionPerformed(java.awt.event.ActionEvent evt) {
         TreePath selections[] = trISServers.getSelectionPaths();
         if (selections == null) return;
         for (int i=0;i <selections.length;i++) {
		plotISData(selections[i].getLastPathComponent().toString());
	    }   
    }

    /** 
     * Allows user to view the selected IS objects in an external process
     */
    private void bExternalActionPerformed(java.awt.event.ActionEvent evt) {
         TreePath selections[] = trISServers.getSelectionPaths();
         if (selections == null) return;
	 for (int i=0;i <selections.length;i++) {
		launchExternalViewer(selections[i].getLastPathComponent().toString());
	    }   
    }
 
    /** 
     * allows user to view the data of the selected test results
     */
    private void bISDataActionPerformed(java.awt.event.ActionEvent evt) {
        //get selected IS object(s), get data for it and view it in TreeTable
        TreePath selections[] = trISServers.getSelectionPaths();
        if (selections == null) return;
        
          for (int i=0;i <selections.length;i++) {
		viewISData(selections[i].getLastPathComponent().toString());
	    }
    }
    
    /** 
     * lets the user press the delete key to delete the selected objects
     */
    final void trISServersKeyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
            case (KeyEvent.VK_DELETE):
                deleteSelectedInfos();
                break;
            default:
                break;
        }        
    }

    /** 
     * handles clicking on an object
     */
    final void trISServersMouseClicked(MouseEvent e) {
	    TreePath tp;
	    int row = trISServers.getRowForLocation(e.getX(), e.getY());
	    tp = trISServers.getPathForLocation(e.getX(), e.getY());
	    if (row != -1) {
		if (e.getClickCount() == 2) {
		    viewISData(tp.getLastPathComponent().toString());
		}
	    }
    }  

    /** 
     * Unused handler; does nothing
     */
    private void bCreateTrimRangeTestActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /** 
     * Refreshes the IS tree
     */
    private void bISRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        //repopulate tree of IS servers
	refreshISTree(true);
    }//GEN-LAST:event_bISRefreshActionPerformed

    /**
     * deletes selected objects from tree and from IS repository
     */
    private void bDeleteActionPerformed(java.awt.event.ActionEvent evt) {
       deleteSelectedInfos();
        
    }//GEN-LAST:event_bDeleteActionPerformed

    /**
     * plots an object
     */
    private void plotISData(String name) {
      
      if (plotterManager == null) {
	 initPlotterManager();
      }
      
 	try {
	  Serializable object=ObjectManagerIS.getInstance().readObject(name);
	    plotterManager.plot(object);
}
catch (IOException e) {
  taMessages.append("Error reading object from IS: "+e+"  "+e.getMessage()+"\n");
}
       
      
      taMessages.append("IS Object: "+name+" plotted" + "\n");

    }   
    
    private void initPlotterManager() {
      plotterManager = PlotterManager.defaultManager();
      JFrame f = new JFrame("Plots");
      f.getContentPane().add(plotterManager.getPlotPanel());
      f.pack();
      f.show();
      
    }
         
    /**
     * displays a serializable object in a TreeTable
     * @param - name - the name (qualified) of the object to get data for
     */
    private void viewISData(String name) {
     //make treetable to display raw IS data, viewISData
    try {
	      // Use ObjectManagerIS
	      Serializable object=ObjectManagerIS.getInstance().readObject(name);

	      // Create treetable
	      InspectorPanel treeTable = new InspectorPanel(name,object);

	      // Add it to JFrame
	      JFrame f = new JFrame("TreeTable");
	      f.getContentPane().add(new JScrollPane(treeTable.treeTable));
	      f.pack();
	      f.show();
	    }
	    catch (IOException e) {
		taMessages.append("Error reading object from IS: "+e+"  "+e.getMessage()+"\n");
		
	    }
      
      
      taMessages.append("IS Object: "+name+" viewed" + "\n");

    }


    /**
     * dumps an object from the ISS

     * @param - name - the name (qualified) of the object to get data for
     */
    private void dumpISData(String name) {
      //make treetable to display raw IS data

	try {
	    // get information on an object by name from the repository
	    AnyInfo info = new AnyInfo();
    	is.getRepository().getValue(name,info);
	      // Create treetable

	    InspectorPanel treeTable = new InspectorPanel(name, new AnyInfoAdapter(info));
	      // Add it to JFrame
	    JFrame f = new JFrame("TreeTable");
	    f.getContentPane().add(new JScrollPane(treeTable.treeTable));
	    f.pack();
	    f.show();
	    
	}
	catch (Exception e ) {
	    taMessages.append("Error reading object from IS: "+e+"  "+e.getMessage()+"\n");
	    
	}
      
      taMessages.append("IS Object: "+name+" dumped" + "\n");

    }  
    /**
     * launches an external process for a type of test result
     * @param - name - the name (qualified) of the object to get data for
     */
    private void launchExternalViewer(String name) {
	try {
	    String isServer = new NameIS(name).getISServer();
	    if(isServer.equals(SctNames.getEventISServer()) ){
		launchExternalRaw(name);
		return;
	    }
	    if( isServer.equals(SctNames.getFitISServer()) ) {
		launchExternalFit(name);
		return;
	    }
	    if(name.indexOf("NPtGainTestResult")!=-1) {
		launchExternalNPtGain(name);
		return;
	    }
	    if(name.indexOf("TrimRangeTestResult")!=-1) {
		launchExternalTrimRange(name);
		return;
	    }
	    if(name.indexOf("StrobeDelayTestResult")!=-1) {
		launchExternalStrobeDelay(name);
		return;
	    }
	    if(name.indexOf("NoiseOccupancyTestResult")!=-1) {
		launchExternalNoiseOccupancy(name);
		return;
	    }
	    
	}
	catch (IllegalArgumentException ex) {
	    
	}
	System.out.println("Couldn't launch external viewer for: "+name);
    }
    
    /** 
     * launches a raw data viewer with the object name of an event IS object
     * @param - name - the name (qualified) of the object to get data for
     */
    private void launchExternalRaw(String name) {
	try {
	    new ExternalProcess("TestRetrieve " + name );
	} catch(Exception e) {
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}

    }
    
    /** 
     * launches an FitViewer with the object name of an FitIS object with level 0 and scan number 36
     * @param - name - the name (qualified) of the object to get data for
     */    
    private void launchExternalFit(String name) {
	try {
	    new ExternalProcess("TestRetrieveFit "+ name + " 0 36" );
	} catch(Exception e) {
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }
    
    private void launchExternalNPtGain(String name) {
	try {
	    new ExternalProcess("TestNPtGain "+ name);

	} catch (Exception e){
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }

    private void launchExternalStrobeDelay(String name) {
	try {
	    new ExternalProcess("TestStrobeDelay "+ name);
	} catch (Exception e){
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }

    private void launchExternalTrimRange(String name) {
	try {
	    new ExternalProcess("TestTrimRange "+ name);
	} catch (Exception e){
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }

    private void launchExternalNoiseOccupancy(String name) {
	try {
	    new ExternalProcess("TestNO "+ name);

	} catch (Exception e){
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }

    /** Refreshes the tree, either listing newly added or old servers
     */
    protected void refreshISTree(boolean deleteOld) {
	if (deleteOld)
		unsubscribeAll();
    //populate tree
	  String []servers = is.getISServers();

	  //create a root for the tree
	  DefaultMutableTreeNode top =new DefaultMutableTreeNode("IS Servers");

	  for(int i=0; i<servers.length; i++) {
			is.subscribe(servers[i], this);
			DefaultMutableTreeNode currentServer = new DefaultMutableTreeNode(servers[i]);
			String []objectNames = is.getISObjects(servers[i]);
			for(int j=0; j<objectNames.length; j++) {
				currentServer.add(new DefaultMutableTreeNode(objectNames[j]));
			}
			top.add(currentServer);
	  }
	  //model the new tree
	  DefaultTreeModel model=new DefaultTreeModel(top);
	  //set the model to the tree
	  trISServers.setModel(model);

    }
    
    /** Unsubscribes from all the servers listed in the JTree
     */
    protected void unsubscribeAll() {
	TreeModel model=trISServers.getModel();
	Object top=model.getRoot();
	for(int i=0; i<model.getChildCount(top); i++) {
	    is.unsubscribe(model.getChild(top, i).toString());
	}
    }
  
    
     /** method to delete selected information objects from IS
     */
     private void deleteSelectedInfos() {
        TreePath paths[] = trISServers.getSelectionPaths();
        if (paths == null) return;

         for (int i=0;i<paths.length; i++) {
             String information = paths[i].getLastPathComponent().toString();

	      taMessages.append(is.remove(information)+"\n");
            
	  }

    }

    /**
     * infoCreated, infoDeleted and infoUpdated act as a listener to the selected servers

     * @param - InfoEvent infoEvent - the name (qualified) of the server and the information object
     */
    public void infoCreated(InfoEvent infoEvent) {
	  String info = infoEvent.getName() ;
	  String []tokens = info.split("\\.");
	  String serverName = tokens[0];
	 
	  DefaultMutableTreeNode child=null;
	 
      //note : everything is in JTree a child of a root node
      //for each child of the IS Server node
      for(int i=0; i<trISServers.getModel().getChildCount(trISServers.getModel().getRoot()); i++) {
          //get an information server
	    child = (DefaultMutableTreeNode)trISServers.getModel().getChild(trISServers.getModel().getRoot(),i);
	  //indicating that the IS server the information object belongs to has been found
	    if (child.toString().equals(serverName)) { 
	  //get the text of the new object
  	        String newObject = new String(infoEvent.getName());
	        //create an object node for this information object
	        DefaultMutableTreeNode node = new DefaultMutableTreeNode(newObject);

  	        //insert the information object at the end of the server node
		 ((DefaultTreeModel)trISServers.getModel()).insertNodeInto(node, child,child.getChildCount());
	   return;
        }        
      
      }
      //should never get here; if it does, a server not found due to inconsistency 
      // in tree
      System.err.println("Server: "+serverName+" not found");
    }  

    public void infoDeleted(InfoEvent infoEvent) {
	String objectName = new String (infoEvent.getName());
       //get the object node
        // searched in the model, so that the node of a collapsed server is found too
        TreePath objectNode = null;
        Enumeration nodes = ((DefaultMutableTreeNode) trISServers.getModel().getRoot()).breadthFirstEnumeration();
        while (objectNode == null && nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            objectNode = node.toString().equals(objectName) ? new TreePath(node.getPath()) : null;
        }
	    if (objectNode==null) {
		System.out.println(infoEvent.getName()+" not found in tree");
  	        return;
	    }
	    //get the default mutable tree node corresponding to the object node
	    DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) objectNode.getLastPathComponent();
	    ((DefaultTreeModel)trISServers.getModel()).removeNodeFromParent(dmtNode);
	    
    } 

    public void infoUpdated(InfoEvent infoEvent) {
	 
	    String objectName = new String(infoEvent.getName());
	    taMessages.append(objectName+" has been updated"+"\n");
	    
    } 

}
