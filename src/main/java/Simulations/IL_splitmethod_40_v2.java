/*
 * Generates random plans that split a set of numbered blocks into a fixed number of
 * population-balanced districts, appending each plan as one line of a text file. main loops
 * forever: each pass calls loadData to fill the shared per-block lists (population, county,
 * neighbors, edge lengths) from tab-separated files, then runSimulation, which bisects groups of
 * blocks again and again. Each bisection calls findPartition, which grows one side county by
 * county from a random start, splits the county that overshoots block by block, and checks both
 * sides with isContiguous. writeResult then records the largest deviation and the district of
 * every block.
 */
package Simulations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class IL_splitmethod_40_v2 {
	/**
	 * Per-block lists indexed by block id; loadData puts null at index 0 so ids start at 1 and
	 * match the row order of the input files.
	 */
	private ArrayList populations = new ArrayList();
	/**
	 * County code of each block; findPartition moves whole counties at once by comparing these
	 * codes.
	 */
	private ArrayList counties = new ArrayList();
	private ArrayList geoids = new ArrayList();
	/**
	 * Distinct county codes in the order they are first met while loading.
	 */
	private ArrayList countyIds = new ArrayList();
	private HashMap countyCounts = new HashMap();
	private ArrayList reserved = new ArrayList();
	private HashMap unusedMap = new HashMap();
	/**
	 * County code to the list of block ids in that county.
	 */
	private HashMap rowsByCounty = new HashMap();
	/**
	 * Weight of each neighbor pair, keyed "a_b" where a is the block and b its neighbor;
	 * sumEdgeWeights builds keys the same way.
	 */
	private HashMap edgeWeights = new HashMap();
	/**
	 * Neighbor id list of each block, 1-based like populations.
	 */
	private ArrayList adjacency = new ArrayList();
	/**
	 * Bounding box of each block read from the votes file, 1-based like populations.
	 */
	private ArrayList minLats = new ArrayList(),maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList(),maxLons = new ArrayList();
	private File outputDir;
	/**
	 * Tab is used both to split input lines and to join output fields.
	 */
	private char separator = '\t';
	
	public static void main (String[]args) {
	    IL_splitmethod_40_v2 sim = new IL_splitmethod_40_v2();
	    File dcHrdPath = new File("/home/researcher/Desktop/Dropbox/");
	    File dcDropbox;
	    // The second folder is used whenever it exists; otherwise the first one is the root.
	    if ((dcDropbox = new File("C:/Research"+ "/Dropbox/")).exists()) {
		dcHrdPath = dcDropbox;
	    }
	    // Runs until the process is stopped; each pass reloads the inputs and appends one more
	    // plan line to the same file, so the file gathers many samples.
	    while (true) {
		Date now = new Date();
		long starttime = now.getTime();
		File HRD = dcHrdPath;
		sim.outputDir = new File(HRD,"FairVote/IL");
		File simdir = new File(sim.outputDir,"sims");
		// The result of mkdir is ignored, so an existing folder does not stop the run.
		simdir.mkdir();
		File outputfile = new File(simdir,"40"+"_assignments.txt");
		System.out.println(sim.outputDir);
		//sets input files
		sim.loadData(sim.outputDir);
		int iNumDists = 40;//numdist
		sim.runSimulation(iNumDists,outputfile);
	    }
	}
	public IL_splitmethod_40_v2 () {
		
	}
	  /**
	   * Splits pblks into a gained part whose population stays at or below idealPop and the
	   * remainder, both contiguous, returning [gained blocks, remaining blocks, gained population,
	   * last county, part-2 try count], or null on any failure. Blocks are removed from pblks as
	   * they are taken, so callers must pass a copy.
	   */
	  private ArrayList findPartition(double idealPop, ArrayList pblks) {
		    int tries1 = 0;
		    int tries2 = 0;
		    System.out.print(" |");
		    Random rand = new Random();
		    ArrayList distCenters = new ArrayList();
		    int cdpop = 0;
		    // Frontier: unassigned blocks touching a taken block; the next county is drawn from
		    // here.
		    ArrayList district = new ArrayList();
		    district.clear();
		    // Blocks of the county added in the latest pass; part 2 splits only these.
		    ArrayList done = new ArrayList();
		    done.clear();
		    // The start county is the county of one randomly chosen block.
		    int rps = rand.nextInt(pblks.size());
		    int lastcty = (Integer)counties.get((Integer)pblks.get(rps));
		    while (true) {	
		      tries1++;
		      if (tries1 > 500) {
		    	System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
		    	return null;
		      }
		      done.clear();
		      // Snapshots from before this pass's county is added, so part 2 can restart from the
		      // state just below the overshoot.
		      ArrayList loser = (ArrayList)pblks.clone();
		      ArrayList gaingrp = (ArrayList)distCenters.clone();
		      int cdpoptemp = cdpop;
		      // Walks backwards because blocks are removed from pblks inside the loop; every block
		      // of county lastcty moves to distCenters.
		      for (int i = pblks.size()-1;i >= 0; i--){
		    	  int bt = (Integer)pblks.get(i);
		    	  int curcty = (Integer)counties.get(bt);
		    	  if (curcty == lastcty) {
		    		  if (district.contains(bt)) {
		    			  district.remove(new Integer(bt));
		    		  }
		    		  distCenters.add(new Integer(bt));
		    		  pblks.remove(new Integer(bt));
		    		  cdpop += (Integer)populations.get(bt);
		    		  done.add(new Integer(bt));
		    		  ArrayList newedges = (ArrayList)adjacency.get(bt);
		    		  for (int j = 0; j < newedges.size(); j++){
		    			  int newedge = (Integer)newedges.get(j);
		    			  // Only neighbors still unassigned join the frontier, and each only once.
		    			  if (pblks.contains(new Integer(newedge)) && (!district.contains(new Integer(newedge)))) {
		    				  district.add(new Integer(newedge));		    				  
		    			  }
		    		  }
		    	  }
		      }
		      // Example: target 100, already taken 70, and a county of 50 brings the total to 120;
		      // part 2 keeps the 70 snapshot and takes fewer than 30 more people from that
		      // county's blocks.
		      if (cdpop > idealPop) { //tree is too big so we need smaller initial points
		    	  // The remainder from before this county is checked first; if it is not
		    	  // contiguous the whole attempt returns null.
		    	  boolean validLoser = isContiguous(loser,adjacency);
		    	  if (!validLoser) {
		    		  System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
		    		  return null;
		    	  } else {
		    		  tries2 = 0;
		    		  // Part 2: up to 20 random splits of the overshooting county, each starting
		    		  // again from the snapshots.
		    		  while (true) {
			      			    	  
		    			  tries2++;
		    			  if (tries2 > 20) {
		    				  System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 20 TRIES. lastcty: "+lastcty);
		    				  return null;
		    			  }
		    			  ArrayList loser_temp = (ArrayList)loser.clone();
		    			  ArrayList gaingrp_temp = (ArrayList)gaingrp.clone();
		    			  int cdpoptemp_temp = cdpoptemp;
		    			  int iter = 0;
		    			  //add one neighbor to one district
		    			  int seed = (Integer)done.get(rand.nextInt(done.size()));
		    			  int st1pop = (Integer)populations.get(seed);
		    			  gaingrp_temp.add(seed);
		    			  loser_temp.remove(new Integer(seed));
		    			  cdpoptemp_temp += st1pop;
		    			  ArrayList seednbrs = (ArrayList)adjacency.get(seed);
		    			  // Queue of county blocks bordering the seed.
		    			  ArrayList tr = new ArrayList();
		    			  for (int j = 0; j < seednbrs.size(); j++){
		    				  int newedge = (Integer)seednbrs.get(j);
		    				  if (done.contains(newedge)) {
		    					  tr.add((Integer)seednbrs.get(j));
		    				  }
		    			  }
		    			  ArrayList plybld = new ArrayList();
		    			  // Grows breadth-first inside the county; a block is taken only if the
		    			  // total stays strictly below idealPop, and a rejected block leaves the
		    			  // queue unless a later taken neighbor queues it again. iter counts pops
		    			  // since the last take and caps the loop at 1000.
		    			  while (tr.size() > 0 && (++iter) <= 1000) {		    		       
		    				  int nextBlock = (Integer)tr.get(0);
		    				  tr.remove(new Integer(nextBlock));
		    				  int st3pop = (Integer)populations.get(nextBlock);
		    				  if (cdpoptemp_temp+st3pop < idealPop) {
		    					  gaingrp_temp.add(new Integer(nextBlock));
		    					  loser_temp.remove(new Integer(nextBlock));
		    					  cdpoptemp_temp += st3pop;
		    					  iter = 0;
		    					  ArrayList etms = (ArrayList)adjacency.get(nextBlock);
		    					  for (int k3 = 0; k3 < etms.size(); k3++) {
		    						  int etm = (Integer)etms.get(k3);
		    						  // Queues untaken neighbors that belong to the same county,
		    						  // each once.
		    						  if (done.contains(new Integer(etm)) && loser_temp.contains(new Integer(etm))) {
		    							  if (!tr.contains(new Integer(etm))) {
		    							  tr.add((Integer)etms.get(k3));
		    							  }
		    						  }
		    					  }
		    					  plybld.add(nextBlock);
		    				  }
		    			  }
		    			  // Only the seed can cause this, since every later add keeps the total
		    			  // below idealPop.
		    			  if (cdpoptemp_temp > idealPop){
		    				  System.out.println(" OUTCOME: unexpected overpopulation mistake. "+lastcty);
		    				  return null;
		    			  }
		    			  // A try succeeds only if both the gained part and the remainder are
		    			  // contiguous; otherwise another seed is drawn.
		    			  boolean validOldGain = isContiguous(gaingrp_temp,adjacency);
		    			  if (validOldGain) {
		    				  boolean validNewLoser = isContiguous(loser_temp,adjacency);
		    				  if (validNewLoser) {
		    					  // runSimulation reads these entries by position 0 to 4.
		    					  ArrayList resultSet = new ArrayList();
		    					  resultSet.add((ArrayList)gaingrp_temp.clone());
		    					  resultSet.add((ArrayList)loser_temp.clone());
		    					  resultSet.add(cdpoptemp_temp);
		    					  resultSet.add(lastcty);
		    					  resultSet.add(tries2);
		    					  return resultSet;
		    				  }
		    			  }
		    		  }
		    	  }
			  } else {
			  //tree is too small so pick the county of a block next to the done blocks
			  lastcty = 0;
			  // lastcty is 0 here and stays 0 if the frontier is empty, so the next pass moves
			  // only blocks whose county code is 0, if any, and the loop repeats up to the 500-try
			  // limit.
			  int sample = 0;
			  while (sample == 0) {
				  if (district.size() <= 0) {
					  break;
				  }
				  // Draws frontier blocks at random until one is still unassigned; its county is
				  // added in the next pass.
				  int pick = (Integer)district.get(rand.nextInt(district.size()));
				  if (pblks.contains(pick)) {
					  sample = 1;
					  lastcty = (Integer)counties.get(pick);
				  }
			}
	      }
	    }
	  }
	  /**
	   * Recursive bisection: group r holds blocks still to be split into districtCounts[r]
	   * districts; a group with more than one district is split, and its right part becomes a new
	   * group at the end. Left blocks keep number r and right blocks get the new group's number,
	   * so once no group has more than one district, group numbers are district numbers. Returns
	   * without writing anything if a split fails 100 times.
	   */
	  private void runSimulation(int iNumDists,File outputfile){
		    System.out.println("Starting PART 1...");
		    HashMap assignment = new HashMap();
		    ArrayList pblks = new ArrayList();
		    int popgoal = 0;
		    // Block ids start at 1 because index 0 holds null.
		    for (int i = 1; i < populations.size(); i++){
		    	popgoal += (Integer)populations.get(i);
		    	pblks.add(new Integer(i));
		    }
		    System.out.println("STATEWIDE pop: "+popgoal);
		    // Example: a total of 400000 over 40 districts gives 10000.0.
		    double idealPop = new Double(popgoal).doubleValue() / new Double(iNumDists).doubleValue();
		    System.out.println("IdealDistrictPop: "+idealPop);
		    	    
		    //keep the full block list for the output
		    ArrayList unassignedBlocks = (ArrayList)pblks.clone();
		    HashMap districtCentersA = new HashMap();
		    districtCentersA.put(1,pblks);
		    int[] districtPops = new int[iNumDists+1];
		    districtPops[1] = popgoal;
		    for (int i2 = 2; i2 <= iNumDists; i2++) {
		      districtPops[i2] = 0;
		    }
		    //number of districts still to be made from each group
		    ArrayList districtCounts = new ArrayList();
		    // Index 0 is a placeholder so group numbers start at 1; group 1 is the whole state
		    // with all districts.
		    districtCounts.add(new Integer(0));
		    districtCounts.add(iNumDists);
		    ArrayList squeezeDists = new ArrayList();
		    ArrayList targetPropArray = new ArrayList();
		    for (int j = 1; j < populations.size(); j++) {
		      assignment.put(j, 1);
		    }
		    districtCentersA.put(1,(ArrayList)pblks.clone());
		    int r = 1;
		    // r stays put after a split, so the same group is split again until it holds one
		    // district. With 40: group 1 becomes 20 plus a new group 2 of 20, then 10 plus group 3
		    // of 10, and so on; each split adds one group, so 39 splits give groups 1 to 40.
		    while (r <= iNumDists) {	    	
		      System.out.println("round: "+r);
		      if ((Integer)districtCounts.get(r) > 1) {
		    	  //if the number of districts to subdivide is greater than 1
		    	  //find how many districts are on left
		          int districtsLeft = new Double(Math.floor(new Double((Integer)districtCounts.get(r)).doubleValue() / new Double(2.0).doubleValue())).intValue();
		          //find how many districts on the right
		          int districtsRight = (Integer)districtCounts.get(r) - districtsLeft;
		          //get current round's blocks
		          ArrayList currBlocks = (ArrayList)districtCentersA.get(r);
		          currBlocks = (ArrayList)currBlocks.clone();
		          double targetProp = new Double(districtsLeft)/new Double((Integer)districtCounts.get(r));
		          double targetPop = new Double(districtsLeft)*idealPop;
		          double tmindvtn = new Double(9999999);
		          ArrayList tgrsltsets = null;
		          double trgtdvtns = new Double(999999);
		          //setting number of tries to 100
		          int maxtries = 100;	
		          int currtries = 0;
		          while (true) {
		            currtries = currtries + 1;
		            if (currtries > maxtries) {
		              System.out.println("abandoned after: " + r + " " + maxtries+ " unsuccessful tries...");
		              return;
		            }
		            //findPartition splits the current blocks into two sets
		            ArrayList resultSet = findPartition(targetPop, (ArrayList)currBlocks.clone());
		            if (resultSet == null) {//if resultsets are null keep on trying
		            }
		            else {
		              //gets two sets of blocks unique from each other
		              ArrayList arylftset = (ArrayList)resultSet.get(0);
		              ArrayList arytmpgainringsttst = (ArrayList)resultSet.get(1);
		              int pop = (Integer)resultSet.get(2);
		              double deviation = Math.abs(pop - targetPop);
		              int offpop = sumPopulation(arylftset,populations);
		              int currenttry = (Integer)resultSet.get(4);
		              double tmptst_nindvtnns = sumEdgeWeights(arylftset, arytmpgainringsttst, adjacency);
		              // Scores the split by the total weight of edges between the two parts; any
		              // score is below the start value of tmindvtn, so this result is kept, and
		              // the loop then breaks on the first non-null result.
		              if (tmptst_nindvtnns < tmindvtn) {
		            	  
		                tgrsltsets = (ArrayList)resultSet.clone();
		              }
		              else if (tmptst_nindvtnns == tmindvtn) {
		            	  
		                if (deviation < trgtdvtns) {
		                  tgrsltsets = (ArrayList)resultSet.clone();
		                }
		              }
		              System.out.println(" OUTCOME: pop: " + pop + " offpop: " + offpop + " dpcts: " + arylftset.size() + " score: " + tmptst_nindvtnns + " lastcty: " + (Integer)resultSet.get(3) + " mdtries: " + currenttry);
		              break;
		            }
		          }
		          ArrayList arytmprslt = (ArrayList)tgrsltsets.get(0);
		          ArrayList arytmpgainingrsttst = (ArrayList)tgrsltsets.get(1);
		          tgrsltsets.get(2);
		          // Left blocks keep group r; every other block of the group gets the number the
		          // new group is about to receive, which is the current size of districtCounts.
		          for (int n = 0; n < currBlocks.size(); n++) {
		            int m;
		            if (arytmprslt.contains((Integer)currBlocks.get(n))) {
		              m = r;
		            } else {
		              m = districtCounts.size();
		            }
		            assignment.put((Integer)currBlocks.get(n),m);
		          }
		          int arytmpfirstpop = sumPopulation(arytmprslt,populations);
		          int arytmpsecondpop = sumPopulation(arytmpgainingrsttst,populations);
		          System.out.println("part1prop target: " + targetProp + this.separator + " Actual target: " + new Double(arytmpfirstpop).doubleValue() / new Double(arytmpfirstpop + arytmpsecondpop).doubleValue());
		          //put left split from current round in hashmap at current round
		          districtCentersA.put(r, (ArrayList)arytmprslt.clone());
		          //place right half at end of district counts list
		          districtCentersA.put(districtCounts.size(), (ArrayList)arytmpgainingrsttst.clone());
		          //put left split number at right place in district counts 
		          districtCounts.set(r, (int)districtsLeft);
		          // Appending the right count last keeps the size of districtCounts in step with
		          // the group number just given to the right part.
		          districtCounts.add(districtsRight);
		      }
		      else {
		    	  // Only a one-district group advances r, so r passes iNumDists once every group
		    	  // is a single district.
		    	  r++;
		      }
		      System.out.println(districtCounts);
		    }	 	  
		    System.out.println("Preliminary Population Calculations");
		    double[] dvns = new double[iNumDists+1];
		    int mm = 0;
		    int tmmrslt = 999999999;
		    // Sums each final district while mm and tmmrslt track the highest and lowest totals.
		    for (int i5 = 1; i5 <=iNumDists; i5++) {
		      districtPops[i5] = sumPopulation((ArrayList)districtCentersA.get(i5), populations);
		      if (districtPops[i5] < tmmrslt) {
		        tmmrslt = districtPops[i5];
		      }
		      if (districtPops[i5] > mm) {
		        mm = districtPops[i5];
		      }
		      dvns[i5] = (new Double(districtPops[i5]) - idealPop);
		      // Columns: district, population, percent of ideal, and signed deviation from ideal.
		      System.out.println(Integer.toString(i5) + this.separator + Integer.toString(districtPops[i5]) + this.separator + Double.toString(100 * districtPops[i5] / idealPop)+ this.separator + Double.toString(dvns[i5]));
		    }
		    // The largest absolute deviation comes from either the biggest or the smallest
		    // district.
		    double maxdvtn = Math.max(Math.abs(mm - idealPop), Math.abs(tmmrslt - idealPop));
		    System.out.println("low: " + tmmrslt + this.separator +"high: " + mm + this.separator +"maxdev: " + maxdvtn);
		    // unassignedBlocks holds every block id in order, so each block's district is written
		    // in id order.
		    writeResult(iNumDists, idealPop, maxdvtn, unassignedBlocks, assignment, outputfile);
		  }
	  	/**
	  	 * Adds the weights of edges running from part1 blocks to part2 blocks, using "b_f" keys
	  	 * loaded from the lengths file; every such pair needs a stored weight, since a missing key
	  	 * unboxes null and throws NullPointerException.
	  	 */
	  	private double sumEdgeWeights(ArrayList part1, ArrayList part2, ArrayList adjacency) {
		    double sum = new Double(0.0).doubleValue();
		    for (int d = 0; d < part1.size(); d++) {
		      int b = (Integer)part1.get(d);
		      ArrayList arynbrwgts = (ArrayList)adjacency.get(b);
		      for (int e = 0; e < arynbrwgts.size(); e++) {
		        int f = (Integer)arynbrwgts.get(e);
		        if (part2.contains(f)) {
		          String ky = Integer.toString(b) + "_" + Integer.toString(f);
		          sum += (Double)edgeWeights.get(ky);
		        }
		      }
		    }
		    return sum;
		  }
	  /**
	   * Appends one tab-separated line: ideal population, largest deviation, that deviation as a
	   * fraction of ideal, then the district of each block in pblks order. Example: ideal 10000
	   * and deviation 250 give 0.025.
	   */
	  private void writeResult(int iNumDists,double idealPop,double maxdvtn,ArrayList pblks,HashMap distAssign,File outputfile){
			System.out.println("OUTPUT SIMFILE: " + outputfile);
		    String result = Double.toString(idealPop) + this.separator
		        + Double.toString(maxdvtn) + this.separator
		        + Double.toString(new Double(maxdvtn/idealPop).doubleValue());
		    for (int j = 0; j < pblks.size(); j++) {
		      int curdist = (Integer)distAssign.get((Integer)pblks.get(j));
		      result += this.separator + Integer.toString(curdist);
		    }
		    // The line is written only when the deviation is below this bound.
		    if (maxdvtn < new Double(9999999).doubleValue()) {
		      try {
		        //append the result line to the output file
		        BufferedWriter out = new BufferedWriter(new FileWriter(outputfile, true));
		        out.write(result);
		        out.newLine();
		        out.close();
		      } catch (IOException ex) {
		        System.out.println("An I/O exception has occurred");
		        System.out.println("couldn't write to: " + outputfile);
		      }
		    }
	  }
	  /**
	   * Adds the population of every block id in blocks; an empty list gives 0.
	   */
	  private static int sumPopulation(ArrayList blocks,ArrayList populations) {
		    int pop = 0;
		    for (int i = 0; i < blocks.size(); i++)
		      pop += ((Integer)populations.get((Integer)blocks.get(i))).intValue();
		    return pop;
		  }
	  /**
	   * Depth-first search from the first block, moving only through neighbors that are in blocks;
	   * the set is contiguous when every block is reached. An empty list counts as contiguous, and
	   * since confirm holds each block once, a list with a repeated id never matches its size and
	   * gives false. Each contains call scans a list, so cost grows with the square of the size.
	   */
	  private static boolean isContiguous(ArrayList blocks,ArrayList adjacency) {
		    boolean returnval = true;
		    if (blocks.size() <= 0) {
		      return true;
		    }
		    ArrayList confirm = new ArrayList();
		    int seedblk = (Integer)blocks.get(0);
		    confirm.add(new Integer(seedblk));
		    ArrayList edges = (ArrayList)adjacency.get(seedblk);
		    ArrayList el = new ArrayList();
		    for (int i = 0; i < edges.size(); i++) {
		      int seedc = (Integer)edges.get(i);
		      if (blocks.contains(seedc))
		        el.add(new Integer(seedc));
		    }
		    while (el.size() > 0) {
		      int a = (Integer)el.get(el.size() - 1);
		      el.remove(el.size() - 1);
		      if (!confirm.contains(a))
		        confirm.add(new Integer(a));
		      edges = (ArrayList)adjacency.get(a);
		      for (int i = 0; i < edges.size(); i++) {
		        int e = (Integer)edges.get(i);
		        // Skips blocks already queued or reached, so each one is queued at most once.
		        if (!el.contains(e)) {
		          if (!confirm.contains(e)) {
		            if (blocks.contains(e)) {
		              el.add(new Integer(e));
		            }
		          }
		        }
		      }
		    }
		    if (confirm.size() != blocks.size()) {
		      returnval = false;
		    }
		    return returnval;
		  }
	  /**
	   * Fills the shared per-block lists from three tab-separated files in the folder: row j of
	   * the touches and lengths files and row j+1 of the votes file, after its header, describe
	   * block j+1. Touches rows hold an id followed by neighbor ids; lengths rows hold one weight
	   * per neighbor in the same column order. The votes header is mapped by name, so its columns
	   * may come in any order.
	   */
	  private void loadData(File path){
			ArrayList values = new ArrayList();
		    System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + path.toString());
		    HashMap fields = new HashMap();
		    //sets up input files for reading
		    File touches = new File(path,"touches_java.txt");
		    File lengths = new File(path,"lengths_java.txt");
		    File votes = new File(path,"votes_java.txt");
		    populations.clear();
		    counties.clear();
		    adjacency.clear();
		    minLats.clear();
		    maxLons.clear();
		    maxLats.clear();
		    minLons.clear();
		    geoids.clear();
		    // Null at index 0 makes block ids 1-based.
		    populations.add(null);
		    counties.add(null);
		    adjacency.add(null);
		    minLats.add(null);
		    maxLons.add(null);
		    maxLats.add(null);
		    minLons.add(null);
		    geoids.add(null);
		    //reads votes, touches, and lengths file
		    //line by line
		    ArrayList votedata = readLines(votes);		    
		    ArrayList touchdata = readLines(touches);		 
		    ArrayList lengthdata = readLines(lengths);
		    fields = parseHeader((String)votedata.get(0));
		    ArrayList cntties = new ArrayList();
		    for (int j = 0; j < touchdata.size(); j++) {
		      String touchline = (String)touchdata.get(j);
		      String lenline = (String)lengthdata.get(j);
		      String voteline = (String)votedata.get(j+1);
		      // The first touches column is kept as a block id and used after the loop to look up
		      // that block's county.
		      cntties.add(new Integer(Integer.parseInt(getField(touchline,0))));
		      ArrayList nbrs = parseIntList(getColumnList(touchline,1,999));
		      adjacency.add(nbrs);
		      for (int k2 = 0; k2 < nbrs.size(); k2++) {
		        int nbrid = ((Integer)nbrs.get(k2)).intValue();
		        String ky = Integer.toString(j+1) + "_" + Integer.toString(nbrid);
		        // The weight for the k2-th neighbor sits in column k2+1 of the lengths row.
		        double wgt = Double.parseDouble(getField(lenline,k2+1));
		        edgeWeights.put(ky,wgt);
		      }
		      getField(voteline,((Integer)fields.get("rownumber")).intValue());
		      String txtpop = getField(voteline,((Integer)fields.get("totalpop")).intValue());
		      // A population written as NA is read as 0.
		      if (txtpop.equals("NA")) {
		    	  txtpop = "0";
		      }
		      populations.add(new Integer(Integer.parseInt(txtpop)));
		      String txtct = getField(voteline,((Integer)fields.get("cty")).intValue());
		      counties.add(new Integer(Integer.parseInt(txtct)));
		      String txtgeo = getField(voteline,((Integer)fields.get("geoid")).intValue());
		      geoids.add(txtgeo);
		      double alat;
		      alat = Double.parseDouble(getField(voteline,((Integer)fields.get("minlat")).intValue()));
		      minLats.add(new Double(alat));
		      alat = Double.parseDouble(getField(voteline,((Integer)fields.get("maxlat")).intValue()));
		      maxLats.add(new Double(alat));
		      alat = Double.parseDouble(getField(voteline,((Integer)fields.get("minlon")).intValue()));
		      minLons.add(new Double(alat));
		      alat = Double.parseDouble(getField(voteline,((Integer)fields.get("maxlon")).intValue()));
		      maxLons.add(new Double(alat));
		    }
		    System.out.println("==============FINISHED FILE READING ==============");
		    countyIds.clear();
		    countyCounts.clear();
		    rowsByCounty.clear();
		    reserved.clear();
		    unusedMap.clear();		    
		    // Groups block ids by county: countyIds keeps first-seen order, countyCounts counts
		    // rows per county, rowsByCounty collects the ids.
		    for (int ai = 0; ai < cntties.size(); ai++) {
		      int bi = (Integer)cntties.get(ai);
		      int ci = (Integer)counties.get(bi);
		      if (!countyIds.contains(ci)) {
		        countyIds.add(new Integer(ci));
		        countyCounts.put(ci, 0);
		      }
		      countyCounts.put(ci, (Integer)countyCounts.get(ci) + 1);
		      if (!rowsByCounty.containsKey(ci)) {
		        rowsByCounty.put(ci, new ArrayList());
		      }
		      ArrayList ari = (ArrayList)rowsByCounty.get(ci);
		      ari.add(new Integer(bi));
		      rowsByCounty.put(ci, ari);
		    }
		  }
	  /**
	   * Returns every line of the file in order; an IOException is swallowed and the lines read so
	   * far, possibly none, are returned.
	   */
	  private static ArrayList readLines(File filename){
			    ArrayList data = new ArrayList();
			    
			    //BufferedReader reads the input file
			    try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
					//declaring thisLine as string
					String thisLine;
					//while there are lines to be read it will keep reading
					while ((thisLine = in.readLine()) != null ) {
						data.add(thisLine);
					}
				} catch (IOException ex2) {
				}
			    return data;
	  }
	  /**
	   * Splits a tab-separated string of integers, so "3\t7" gives [3, 7]; an empty string gives
	   * an empty list, and a non-number throws NumberFormatException.
	   */
	  private ArrayList parseIntList(String nbrline){
		    ArrayList vals = new ArrayList();
		    int spc;
		    while (nbrline.length() > 0) {
		      // indexOf > 0 requires at least one character before the tab.
		      if ((spc=nbrline.indexOf(this.separator)) > 0) {
		        String vstr = nbrline.substring(0,spc);
		        nbrline = nbrline.substring(spc+1);
		        vals.add(new Integer(Integer.parseInt(vstr)));
		      } else {
		        vals.add(new Integer(Integer.parseInt(nbrline)));
		        nbrline = "";
		      }
		    }
		    return vals;
	  }
	  /**
	   * Returns field valindex (0-based) of a tab-separated line with double-quote characters
	   * (code 34) dropped, or an empty string if the line has fewer fields. Example: for
	   * "7"\t"42", index 1 gives 42.
	   */
	  private String getField(String aline,int valindex){
		    String valu = "";
		    int indx = 0;
		    for (int valplc = 0; valplc<aline.length(); valplc++) {
		      if (aline.charAt(valplc) == this.separator) {
		        indx++;
		      } else {
		        if ((indx == valindex) && (aline.charAt(valplc)!=34)) {
		          valu += aline.charAt(valplc);
		        }
		      }
		    }
		    return valu;
	  }
	  /**
	   * Maps each header column name to its 0-based index; a repeated name keeps its last index,
	   * and a trailing tab adds no empty column.
	   */
	  private HashMap parseHeader(String aline){
		    HashMap hdr = new HashMap();
		    String vstr;
		    String hline = aline;
		    int spc, hcnt = 0;
		    while (hline.length() > 0) {
		    	if ((spc=hline.indexOf(this.separator)) >= 0) {
		    		vstr = hline.substring(0,spc);
		    		hline = hline.substring(spc+1);
		    		hdr.put(vstr, hcnt);
		    	} else {
		    		hdr.put(hline, hcnt);
		    		hline = "";
		    	}
		    	hcnt++;
		    }
		    return hdr;
	  }
	  /**
	   * Returns columns 1 through maxdist of a line, joined by tabs with quote characters dropped;
	   * column 0 is skipped. Example: "5\t3\t7" gives "3\t7", which parseIntList turns into [3,
	   * 7].
	   */
	  private String getColumnList(String aline,int valindex,int maxdist){
		    String valu = "";
		    int indx = 0;
		    for (int valplc = 0; valplc<aline.length(); valplc++) {
		      if (aline.charAt(valplc) == this.separator) {
		        indx++;
		        // Stops at the tab that would begin column maxdist+1.
		        if (indx > maxdist) {
		          return valu;
		        }
		        if (indx > 1) {
		          valu += this.separator;
		        }
		      } else {
		        if ((indx > 0) && (indx <= maxdist) && (aline.charAt(valplc)!=34)) {
		          valu += aline.charAt(valplc);
		        }
		      }
		    }
		    return valu;
	  }
}
