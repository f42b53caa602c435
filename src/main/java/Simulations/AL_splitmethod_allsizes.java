/*
 * Generates random districting plans for one region's units and keeps the best-scoring plans on
 * disk. main draws a region folder and a row of its s.txt, which give the number of districts and
 * how many plans to keep. loadData then fills the unit-indexed tables, and runSimulation bisects
 * the unit list again and again. Each bisection calls searchSplit, which gathers whole counties
 * and uses buildDistrict to cut the last one, with isContiguous, findPathEnd and sumBoundaryLength
 * checking and scoring the pieces. finishup scores the finished plan by its total cut boundary
 * length, writes it to a folder named by that score, prunes the worst stored plan and ends the
 * process; loadData must run before runSimulation.
 */
package Simulations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the tables of one region at a time; every per-unit list is indexed by unit number, with
 * index 0 left as a null placeholder so numbering starts at 1.
 */
public class AL_splitmethod_allsizes {

	/**
	 * Set in main from field 3 of the chosen s.txt row; main skips folders already holding this
	 * many entries and finishup deletes the worst plan to stay at this count.
	 */
	private int simLimit; //number of plans kept per sim folder
    private ArrayList populations; //index = unit number; entry 0 is empty
    private ArrayList countyIds; //index = unit number; entry 0 is empty
    private ArrayList mergeGroups; //index = unit number; entry 0 is empty
    /**
     * Each county id once, in order of first appearance while loadData walks the units.
     */
    private ArrayList distinctCounties;
    private HashMap countyCounts; //key=cty value=number of units
    private ArrayList groupList;
    private HashMap cache;
    private HashMap unitsByCounty; //key=cty value=list of units
    /**
     * Filled by loadData for every listed neighbor; sumBoundaryLength and sumCutLength unbox the
     * looked-up value, so each neighbor pair they visit must have an entry.
     */
    private HashMap edgeLengths; //key="unit_neighbor" value=shared boundary length
    /**
     * Each entry is the list of Integer neighbor ids read from the touches file for that unit.
     */
    private ArrayList neighbors; //index = unit number; entry 0 is empty
    private ArrayList minLats; //index = unit number; entry 0 is empty
    private ArrayList maxLats; //index = unit number; entry 0 is empty
    private ArrayList minLons; //index = unit number; entry 0 is empty
    private ArrayList maxLons; //index = unit number; entry 0 is empty
    private File stateFolder;
    /**
     * runSimulation resets this to a single null entry; searchSplit declares a local list of the
     * same name, so its pending district never touches this field.
     */
    private ArrayList pendingList;
    /**
     * Field separator used by getField, getFieldRange, parseIntList and parseHeader for every
     * input file; finishup has a local String of the same name that holds the plan score instead.
     */
    private char delimiter;

    /**
     * Only creates empty tables; loadData must fill them before any split method runs.
     */
    public AL_splitmethod_allsizes(){

    	new ArrayList();
        populations = new ArrayList();
        countyIds = new ArrayList();
        mergeGroups = new ArrayList();
        distinctCounties = new ArrayList();
        countyCounts = new HashMap();
        groupList = new ArrayList();
        cache = new HashMap();
        unitsByCounty = new HashMap();
        edgeLengths = new HashMap();
        neighbors = new ArrayList();
        minLats = new ArrayList();
        maxLats = new ArrayList();
        minLons = new ArrayList();
        maxLons = new ArrayList();
        pendingList = new ArrayList();
        delimiter = '\t'; //tab

    }

	/**
	 * Loops until a run reaches finishup, whose System.exit ends the program; a run that
	 * runSimulation abandons, or a plan whose score is already stored, lets the loop draw another
	 * folder.
	 */
	public static void main(String[] args) {

		AL_splitmethod_allsizes sim = new AL_splitmethod_allsizes();
    	Random randgen = new Random();
    	File dropbox = new File("/home/user/Dropbox/");
    	File windropbox = new File("C:/Research/Dropbox/");
    	// The second base folder replaces the first only when it exists; each subfolder of the
    	// data directory is then treated as one region folder.
    	if ( windropbox.exists()) {
    		dropbox = windropbox;
    	}
    	// listFiles returns null when the path is not a directory, so the data directory has to
    	// exist before the loop can draw from it.
    	File[] dirListing = new File(dropbox + "/FairVote2/").listFiles();
    	// Counts consecutive draws skipped because their folder was full; it never goes negative,
    	// so the while condition by itself never ends the loop.
    	int critsimnum = 0;
    	while ( critsimnum >= 0	 ) {

	    	//grab a state folder at random
	        sim.stateFolder = new File(dropbox + "/FairVote2/" + dirListing[randgen.nextInt(dirListing.length)].getName());

	    	// Region folders without s.txt are passed over and another folder is drawn.
	    	File serialfile = new File(sim.stateFolder, "s.txt");

	    	if ( serialfile.exists() ) {
		    	ArrayList f1_data = readLines(serialfile);
				//random row in the range 2 to number of lines - 1
		    	int randalrow = randgen.nextInt(f1_data.size() - 2) + 2;
		    	// Field 0 of the row is the number of districts; it names the sim folder and
		    	// becomes nofdists in runSimulation.
		    	int alrow = Integer.parseInt(sim.getField( (String) f1_data.get(randalrow), 0));
		    	System.out.println("sfile: " + serialfile);
		    	System.out.println(f1_data.get(randalrow));
				sim.simLimit = Integer.parseInt( sim.getField( (String) f1_data.get(randalrow), 3));

		    	//create a new folder entitled sim+alrow in the state folder
		    	File simrowfolder = new File(sim.stateFolder, "sim" + alrow);
		    	// mkdir leaves an existing folder as it is, so plans from earlier runs with the
		    	// same row are kept and compared.
		    	simrowfolder.mkdir();

		    	//skip rows whose sim folder is already full, at most 10 times in a row
		    	File[] foldArray = simrowfolder.listFiles();
		    	int filesInFolder = foldArray.length;
		    	// After ten full folders in a row critsimnum is 10, so the next draw runs even if
		    	// its folder is full; finishup then stores the plan only if it beats a stored one.
		    	if ( filesInFolder >= sim.simLimit && critsimnum <= 9 ) {
		    		critsimnum++;
		    		continue;
		    	}
		    	// Reloads every table from the chosen folder, since each pass may draw a different
		    	// region.
		    	sim.loadData(sim.stateFolder);
		    	sim.runSimulation(alrow, simrowfolder);
		    	// Reached only when runSimulation returns instead of exiting, so the skip count
		    	// restarts for the next draw.
		    	critsimnum = 0;
	    	}
    	}
	}

    /**
     * Grows two regions inside P from a random unit and from the last unit a breadth-first search
     * reaches from it, keeping their populations near p : (1 - p), then shifts a contiguous chunk
     * across the border to bring one side close to targetP. It returns null after 60 seconds, when
     * P is not connected or has one unit, or when no border chunk leaves the other side
     * contiguous.
     */
    private ArrayList buildDistrict(ArrayList P, double targetP)
    {

    	//Splits a list of units into two contiguous districts and returns the one of about targetP

	    //assume targetP is NOT ideal district population
	    Random generator = new Random();
        long currentTime = new Date().getTime();
	    double funcTimer = 999.0;

        //determine p = targetP/totalP %
		int totalP = sumPopulation(P, populations);
		// Fraction of P's population wanted in dist1; for example targetP 40000 of totalP 100000
		// gives p = 0.4.
		double p = (double) targetP/ (double) totalP;
	    funcTimer = (new Double(new Date().getTime() - currentTime)) / new Double(1000);
	    if ( funcTimer > new Double(60) ) {
	    	System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: "+60);
	      	return null;
	    }

        // Units not yet placed in either district; P itself is never changed, since findPathEnd
        // also gets its own copy.
        ArrayList<Integer> unsorted = (ArrayList) P.clone();
	      	ArrayList<Integer> dist1 = new ArrayList();
	      	ArrayList<Integer> dist2 = new ArrayList();
			ArrayList<Integer> frontier1adj = new ArrayList();
	      	ArrayList<Integer> frontier2adj = new ArrayList();
	      	//seed dist1 with a random unit
	      	int mand = generator.nextInt(unsorted.size());
	      	int a = (Integer) unsorted.get(mand);
	      	dist1.add(a);
	      	int dist1pop = (Integer) populations.get(a);
	      	unsorted.remove(Integer.valueOf(a));
			ArrayList<Integer> myNeighbors = (ArrayList) neighbors.get(a);
		    for (int x = 0; x < myNeighbors.size(); x++)
		    {
		    	int nei = (Integer) myNeighbors.get(x);
		        if (unsorted.contains(nei))
		        {
		        	frontier1adj.add(nei);
		        }
		    }

		    //find the furthest unit based on shortest path
		    int b = findPathEnd(a, (ArrayList) P.clone());
	      	// findPathEnd gives -1 when P is not fully connected from a, and also when P holds
	      	// only a, so the split is given up.
	      	if ( b == -1 ) {
	      		return null;
	      	}
	      	if ( unsorted.size() == 0 ) {
	      		return null;
	      	}

		    unsorted.get(generator.nextInt(unsorted.size()));
		    // dist2 grows from the unit found last by the search, which lies as many steps from a
		    // as any unit of P.
		    dist2.add(b);
		    int dist2pop = (Integer) populations.get(b);
		    unsorted.remove(Integer.valueOf(b));
		    //initialize frontier2adj
		    ArrayList<Integer> myNeighbors2 = (ArrayList) neighbors.get(b);
		    for (int x2 = 0; x2 < myNeighbors2.size(); x2++)
		    {
		    	int nei2 = (Integer) myNeighbors2.get(x2);
		        if (unsorted.contains(nei2)) {
		        	frontier2adj.add(nei2);
		        }
		    }

	      	boolean growdist1 = true;
		    //until all units have been treated
		    while (true) {
		    	// The same 60 second limit is rechecked on every growth step.
		    	funcTimer = (new Double(new Date().getTime() - currentTime)) / new Double(1000);
		    	if ( funcTimer > new Double(60) ) {
			      	System.out.println("ABORTED EARLY AFTER WAITING: "+60);
			      	return null;
		    	}

		    	// Grows the district that is behind its share; with p = 0.25 and dist1pop 100,
		    	// dist1 grows while dist2pop exceeds 300, keeping the ratio near 1 : 3.
		    	if ( new Double(dist1pop) * ((new Double(1.0)-p)/p ) < new Double(dist2pop)) {
			    	// When the side due to grow has no frontier left the loop stops, and the
			    	// leftover units are placed in bulk below.
			    	if ( frontier1adj.size() == 0 ) {
		    			break;
		    		}

		    		// The frontier is used first in, first out; entries already taken by either
		    		// district are dropped from its head before a unit is chosen.
		    		int topAdjCty1 = (Integer) frontier1adj.get(0);
		    		//check to see if it hasn't already been treated
		    		while ( !unsorted.contains(Integer.valueOf(topAdjCty1)) ) {
			    		frontier1adj.remove(0);
			    		if ( frontier1adj.size() == 0 ) {
			    			break;
			    		}
			    		topAdjCty1 = (Integer) frontier1adj.get(0);
		    		}
		    		if ( frontier1adj.size() == 0 ) {
		    			break;
		    		}
					dist1.add(topAdjCty1);
					dist1pop += (Integer) populations.get(topAdjCty1);
		        	//move it to dist1
					unsorted.remove(Integer.valueOf(topAdjCty1));
		        	ArrayList<Integer> ntopAdjCty1 = (ArrayList) neighbors.get(topAdjCty1);
				    for (int y = 0; y < ntopAdjCty1.size(); y++)
				    {
				    	int yn = (Integer) ntopAdjCty1.get(y);
				        if (unsorted.contains(yn)) {
				        	frontier1adj.add(yn);
				        }
				    }

		    	} else {
			    	// Mirror of the dist1 branch: the same stale-entry skipping and neighbor
			    	// queuing, applied to dist2.
			    	if ( frontier2adj.size() == 0 ) {
			    		break;
			    	}

			    	int topAdjCty2 = (Integer) frontier2adj.get(0);
		    		//check to see if it hasn't already been treated
		    		while ( !unsorted.contains(Integer.valueOf(topAdjCty2)) ) {
			    		frontier2adj.remove(0);
			    		if ( frontier2adj.size() == 0 ) {
			    			break;
			    		}
			    		topAdjCty2 = (Integer) frontier2adj.get(0);
		    		}
		    		if ( frontier2adj.size() == 0 ) {
		    			break;
		    		}
					dist2.add(topAdjCty2);
					dist2pop += (Integer) populations.get(topAdjCty2);
		        	//move it to dist2
					unsorted.remove(Integer.valueOf(topAdjCty2));
		        	ArrayList<Integer> ntopAdjCty2 = (ArrayList) neighbors.get(topAdjCty2);
				    for (int y2 = 0; y2 < ntopAdjCty2.size(); y2++)
				    {
				    	int ynt2 = (Integer) ntopAdjCty2.get(y2);
				        if (unsorted.contains(ynt2)) {
				        	frontier2adj.add(ynt2);
				        }
				    }
		    	}
		    	// Every unit placed by growth alone, so dist1 is returned without the population
		    	// correction below.
		    	if ( unsorted.size() == 0 ) {
					return dist1;
		    	}
		    }

		    if ( unsorted.size() == 0 ) {
				return dist1;
    	    }
		    // All leftover units go to dist1 if its frontier still has entries, otherwise to
		    // dist2, without checking that they touch that district.
		    growdist1 = (frontier1adj.size() != 0) ? true : false;
		    //until all units have been treated
		    while (unsorted.size() > 0) {
	        	// Removing from unsorted while indexing through it moves later units down, so the
	        	// outer while repeats the pass until nothing is left.
	        	for (int x = 0; x < unsorted.size(); x++) {
	        		int testcty = (Integer) unsorted.get(x);
	        		int testctypop = (Integer) populations.get(testcty);
	                if ( growdist1 == true ) {
	                    dist1.add(testcty);
	                    dist1pop += testctypop;
	                } else {
	                    dist2.add(testcty);
	                    dist2pop += testctypop;
	                }
	                unsorted.remove(Integer.valueOf(testcty)); //Adjusting the unsorted list messing with counters
	        	}
		    }

		    // Example: targetP 400 and dist1pop 350, so about 50 more must come from dist2 through
		    // a chunk that touches dist1.
		    if ( new Double(dist1pop) < targetP ) {
			    //dist1 is short of targetP: move a contiguous chunk of dist2 over to dist1
		    	ArrayList unsorted2 = (ArrayList) dist2.clone();
			    //try units of dist2 that border both districts as seeds for the chunk
		    	int countTries = 0;
	            while ( unsorted2.size() != 0 )
	            {
	        	    int C = (Integer) unsorted2.get(generator.nextInt(unsorted2.size()));
	        	    unsorted2.remove(Integer.valueOf(C));
	    		    //C must border both districts
	    		    int adjcty = 0, bdjcty = 0;
	    		    myNeighbors = (ArrayList) neighbors.get(C);
	    		    for (int y = 0; y < myNeighbors.size(); y++)
	    		    {
	    		    	int myy = (Integer) myNeighbors.get(y);
	    		        if (dist1.contains(myy)) {
	    		        	adjcty += 1;
	    		        }
	    		        if (dist2.contains(myy)) {
	    		        	bdjcty += 1;
	    		        }
	    		    }
	    		    // C must touch dist1 so the chunk stays attached to it, and touch dist2 so it
	    		    // is not cut off inside dist1.
	    		    if ( adjcty <= 0 || bdjcty <= 0 )
	    		    {
	    		        continue;
	    		    }
	    		    countTries += 1;
	    		    if ( countTries >= 10 ) {
	    		    	return null;
	    		    }
	    		    ArrayList test = (ArrayList) dist2.clone();
	    		    ArrayList pg5 = (ArrayList) dist1.clone();
	    		    //grow out from C until an approximately correct half is grown.
	    		    ArrayList growingG1 = new ArrayList();
	    		    growingG1.add(C);
	    		    pg5.add(C);
	    		    test.remove(Integer.valueOf(C));
					int growpop = (Integer) populations.get(C);
					//until the desired pop size is reached
		    		int growpos = 0;
					// Breadth-first growth inside dist2 from C; each step adds all of one unit's
					// dist2 neighbors, so the chunk can overshoot targetP, and growth also stops
					// when no new units are reachable.
					while ( new Double(dist1pop + growpop) < targetP && growpos < growingG1.size()) {
		    		    //take growingG1[growpos] and add its neighbors in dist2
		    		    int expc = (Integer) growingG1.get(growpos);
		    		    growpos += 1;
		    		    myNeighbors = (ArrayList) neighbors.get(expc);
		    		    for (int y2 = 0; y2 < myNeighbors.size(); y2++) {
		    		    	int myn2 = (Integer) myNeighbors.get(y2);
		    		        if (growingG1.contains(myn2)) continue;
		    		        if (dist2.contains(myn2)) {
		    		            growingG1.add(myn2);
		    		            pg5.add(myn2);
		    		            growpop += (Integer) populations.get(myn2);
		    		            test.remove(Integer.valueOf(myn2));
		    		        }

		    		    }
	    		    }
					// Only the remainder of dist2 is tested; pg5 is dist1 plus a chunk grown from
					// a unit touching dist1.
					boolean isCont2 = (isContiguous(test, neighbors));
	    		    if ( isCont2 ) {
	    		    	test.clone();
	    		    	ArrayList Q5 = (ArrayList) pg5.clone();
	    		    	for (int dg2 = 0; dg2 < growingG1.size(); dg2++) {
	    		    		int myDg2 = (Integer) growingG1.get(dg2);
	    		    		populations.get(myDg2);
	    		        }

	    		        // The returned piece is dist1 with the moved chunk.
	    		        return Q5;
	    		    }
	            }
	            return null;
		    }

		    //dist1 has an excess: grow dist2 to totalP - targetP with a contiguous chunk of dist1
	    	double targetP2 = new Double(totalP) - targetP;

	    	ArrayList unsorted5 = (ArrayList) dist1.clone();
	    	int countTries = 0;

		    while ( unsorted5.size() != 0 ) {
	    		int D = (Integer) unsorted5.get(generator.nextInt(unsorted5.size()));
	    		unsorted5.remove(Integer.valueOf(D));
	    		//D must border both districts
	    		int adjcty = 0, bdjcty = 0;
	    		myNeighbors = (ArrayList) neighbors.get(D);
	    		for (int y = 0; y < myNeighbors.size(); y++)
	    		{
	    			int myy = (Integer) myNeighbors.get(y);
	    		    if (dist1.contains(myy)) adjcty += 1;
	    		    if (dist2.contains(myy)) bdjcty += 1;
	    		}
	    		// Same both-sides rule as for C, so the chunk taken from dist1 starts at the
	    		// border with dist2.
	    		if ( adjcty <= 0 || bdjcty <= 0 )
	    		{
	    			continue;
	    		}
	    		countTries += 1;
	    		if (countTries >= 10) {
	    			return null;
	    		}

	    		ArrayList test = (ArrayList) dist1.clone();
	    		ArrayList pg5 = (ArrayList) dist2.clone();
	    		//grow out from D until an approximately correct half is grown.
	    		ArrayList growingG2 = new ArrayList();
	    		growingG2.add(D);
	    		pg5.add(D);
	    		test.remove(Integer.valueOf(D));
				int growpop = (Integer) populations.get(D);
				//until the desired pop size is reached
	    		int growpos = 0;
	    		// Breadth-first growth inside dist1 from D, stopping once dist2 plus the chunk
	    		// reaches targetP2 or nothing new is reachable.
	    		while ( new Double(dist2pop + growpop) < targetP2 && growpos < growingG2.size())
				{
		    		//take growingG2[growpos] and add its neighbors in dist1
		    		int expd = (Integer) growingG2.get(growpos);
		    		growpos += 1;
		    		myNeighbors = (ArrayList) neighbors.get(expd);
		    		for (int y2 = 0; y2< myNeighbors.size(); y2++)
		    		{
		    			int myn2 = (Integer) myNeighbors.get(y2);
		        		if (growingG2.contains(myn2)) continue;
		        		if (dist1.contains(myn2))
		        		{
		            		growingG2.add(myn2);
		            		pg5.add(myn2);
		            		growpop += (Integer) populations.get(myn2);
		            		test.remove(Integer.valueOf(myn2));
		        		}
		    		}
	    		}
				// Only the part of dist1 left behind is tested, since that is the piece handed
				// back.
				boolean isCont2 = (isContiguous(test, neighbors));
	    		if (isCont2)
	    		{
	    			// The returned piece is dist1 minus the chunk, the side meant to be near
	    			// targetP.
	    			ArrayList Q5 = (ArrayList) test.clone();
	    			pg5.clone();
	    			for (int dg2 = 0; dg2 < growingG2.size(); dg2++) {
	    				int myDg2 = (Integer) growingG2.get(dg2);
	    				populations.get(myDg2);
	        		}

	        	return Q5;
	    		}
	    	}
	    	return null;
	}

    /**
     * Returns null after 500 county rounds, when the units left before the overshooting county are
     * not contiguous, or after 100 failed cuts of that county. U is emptied as counties are taken,
     * so callers pass a copy.
     */
    private ArrayList searchSplit(double targetPop, ArrayList U)
    {
    	System.out.print(" |");

    	//Adds whole counties of U to a pending district until it exceeds targetPop,
    	//then splits the last county with buildDistrict.
    	//returns:
    	//0 = units of the new district
    	//1 = remaining units
    	//2 = total population of new district
    	//3 = the last county processed
    	//4 = tries needed for the split
       	Random generator = new Random();
    	ArrayList seedDistrict = (ArrayList) U.clone();
		// Local list, separate from the field of the same name.
		ArrayList pendingList = new ArrayList();
		int pendingListTot = 0;
		// adjPendingList holds units still in U that touch the pending district; adjPendingList0
		// holds the units of the county added in the current round.
		ArrayList adjPendingList = new ArrayList();
		ArrayList adjPendingList0 = new ArrayList();
		adjPendingList.clear();
		adjPendingList0.clear();
		int freq = 0;
		ArrayList listAdata = new ArrayList();
    	ArrayList listA = new ArrayList();
    	ArrayList listAadj = new ArrayList();
		//initial seed:
		int firstcty = (Integer) U.get(generator.nextInt(U.size()));

		int secondcty = (Integer) countyIds.get(firstcty);
        while (true) {
        	freq++;
        	if (freq > 500)
        	{
        		System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
        		return null;
	    	}
        	adjPendingList0.clear();
    		// Snapshots of the pending district and of U before this round's county moves, so a
    		// cut of that county can be rebuilt from them.
    		ArrayList temporigal = (ArrayList) pendingList.clone();
    		ArrayList temporigalU = (ArrayList) U.clone();

        	//population of the pending district before this county is added
        	int ppop = pendingListTot;

        	//move every unit of the current county from U to the pending district
        	for (int j = U.size() - 1; j >= 0; j--)
        	{
        		int unPop = (Integer) U.get(j);
        		int counacty = (Integer) countyIds.get(unPop);

        		if (counacty == secondcty)
        		{
        			// Keeps adjPendingList limited to units still in U.
        			if (adjPendingList.contains(unPop)) adjPendingList.remove(Integer.valueOf(unPop));
            		pendingList.add(unPop);
                	U.remove(Integer.valueOf(unPop));
            		pendingListTot += (Integer) populations.get(unPop);
        			adjPendingList0.add(unPop);
        			ArrayList unPopNeis = (ArrayList) neighbors.get(unPop);
        			for (int k = 0; k < unPopNeis.size(); k++) {
        				int myk = (Integer) unPopNeis.get(k);
        				if (U.contains(myk) && !adjPendingList.contains(myk)) adjPendingList.add(myk);
        			}
        		}
        	}

        	// The added county pushed the total past targetPop, so only part of it may join and it
        	// is cut with buildDistrict.
        	if ( pendingListTot > targetPop ) {
        		// temporigalU is the remaining units plus this county; it must be connected for
        		// both sides of a cut to come out contiguous.
        		boolean isster = isContiguous(temporigalU, neighbors);
        		if (!isster) {
                	System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
        			return null;
        		}

    			int maxTries = 100;
    			int tries = 0;
	    	    int tries2 = 0;
	    		double bestsqrd2 = new Double(99999999); //target pop
	    		ArrayList testResult = null;
        		// Once testResult is set the condition stays true, so the loop ends only through
        		// the five-accepted-splits return; before that it is bounded by maxTries.
        		while ( tries2 <= maxTries || testResult != null )
        		{

            		tries2++;
            		if (tries2 > 100 && testResult == null) {
            			System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED "+ maxTries +" TRIES. lastcty: "+secondcty);
            			return null;
            		}

            		ArrayList copyorigal = (ArrayList) temporigal.clone();
            		int copyorigalTot = ppop;
            		ArrayList temporigal2 = (ArrayList) U.clone();

            		// Example: targetPop 700000 and ppop 650000 leave 50000 to be carved out of
            		// the county.
            		double popToGrow = targetPop - new Double(copyorigalTot);
            		ArrayList ListB = null;
            		// The county's units must themselves be connected, otherwise findPathEnd gives
            		// -1 and buildDistrict returns null for this try.
            		ListB = buildDistrict(adjPendingList0, popToGrow); //ListB: units of the last county that join the district

        			if (ListB != null)
		        	{
            			int currentpop = copyorigalTot + sumPopulation(ListB, populations);

		        	    // County units chosen by buildDistrict join the new district; the others
		        	    // go back to the remaining units.
		        	    for (int j = 0; j < adjPendingList0.size(); j++)
		        	    {
		                    int P = (Integer) adjPendingList0.get(j);
		                    if ( ListB.contains(P) ) {
		                        copyorigal.add(P);
		                    } else
		                        temporigal2.add(P);
		        	    }

	        	    	double popDevFromIdeal = Math.abs(new Double(currentpop) - targetPop);
	        	    	// A cut is accepted only within 350 persons of targetPop and only when
	        	    	// both sides are contiguous.
	        	    	if (popDevFromIdeal < 350) {
	        	    		boolean cont1 = isContiguous(copyorigal, neighbors);
	        	    		boolean cont2 = isContiguous(temporigal2, neighbors);
	        				if (cont1 && cont2) {
	        					// A shorter shared boundary scores better; the best accepted split
	        					// so far is kept.
	        					double interdistrict_sqr = sumBoundaryLength(copyorigal, temporigal2, neighbors);
        	    				tries = tries + 1;
        	    				if ( interdistrict_sqr < bestsqrd2 ) {
        	    					testResult = new ArrayList();
        	    					testResult.add( (ArrayList) copyorigal.clone() );
        	    					testResult.add( (ArrayList) temporigal2.clone() );
        	    					testResult.add(currentpop);
        	    					testResult.add(secondcty);
        	    					testResult.add(tries2);
        	    					bestsqrd2 = interdistrict_sqr;
		        	    		}
        	    				// Five accepted splits end the search with the best one; tries2 in
        	    				// slot 4 records how many attempts were used.
        	    				if (tries >= 5) {
        			            	return testResult;
        	    				}
		        	    	}
	        	    	}

		        	}
        		}
        	}
        	//pick the next county from a random unit bordering the pending district
        	secondcty = 0;
        	// When nothing borders the pending district, secondcty stays 0, so later rounds move
        	// no units unless a county numbered 0 exists, and the 500-round cap ends the search.
        	while (adjPendingList.size() > 0)
        	{
	        	int m = (Integer) adjPendingList.get(generator.nextInt(adjPendingList.size()));
        		if (U.contains(m)) {
        			secondcty = (Integer) countyIds.get(m);
        			break;
        		}
        	}
        }
    }

	/**
	 * Bisects the units into nofdists districts and hands the final assignment to finishup, or
	 * returns early when one bisection finds no split within 100 tries.
	 */
	private void runSimulation(int nofdists, File simfolder){

    	long currentTime = new Date().getTime();

      	System.out.println("Starting PART 1...");

	      pendingList.clear();
	      pendingList.add(null);

	      //CREATE DATATABLES
	      HashMap assignment = new HashMap(); //key = unit, value = group number

	      //counter just for getting state pop.
	      int totalP = 0;
	      ArrayList unsorted = new ArrayList();
	      // Unit numbers run from 1 to populations.size() - 1, matching the placeholder at index
	      // 0.
	      for (int l = 1; l < populations.size(); l++) {
	        totalP += (Integer) populations.get(l);
	        unsorted.add(l);
	      }
	      System.out.println("STATEWIDE pop: "+totalP);

	      //we will determine the ideal district pop by dividing the total statewide population
	      //by the number of target districting plan.
	      double IdealDistrictPop = new Double(totalP)/new Double(nofdists);
	      System.out.println("IdealDistrictPop: "+IdealDistrictPop);

	      ArrayList unsorted0 = (ArrayList) unsorted.clone();

	      // group 1 is all unassigned units
	      HashMap intermediates = new HashMap(); //key = group number, value = list of units
	      // Group 1 starts with every unit and is the first group split.
	      intermediates.put(1, unsorted); /// initial configuration
	      int[] dpops = new int[nofdists+1];
	      dpops[1] = totalP;
	      for (int d = 2; d <= nofdists; d++) {
	    	  dpops[d] = 0;
	      }
	      //entry k is the number of districts still to be carved from group k; entry 0 is unused
	      ArrayList districtTree = new ArrayList();
	      districtTree.add(0);
	      districtTree.add(nofdists);
	      ArrayList districtTreeS = new ArrayList();
	      ArrayList districtTreeD = new ArrayList();
			for (int k = 1; k < populations.size(); k++) {
				assignment.put(k, 1);
			}
			intermediates.put(1, (ArrayList) unsorted.clone());

			int counter = 1;
			while (counter <= nofdists)
	        {
				System.out.println("round: " + counter);

		        // Example with nofdists 5: [0,5] becomes [0,2,3], then group 1 splits to
		        // [0,1,3,1], group 2 to [0,1,1,1,2], and group 4 to [0,1,1,1,1,1], leaving five
		        // groups of one district each.
		        if ( (Integer) districtTree.get(counter) > 1 ) {

		        	// The smaller half of the districts goes to the piece searchSplit builds and
		        	// keeps the current group number.
		        	int lowerb = new Double(  Math.floor( new Double( (Integer) districtTree.get(counter) ).doubleValue() / new Double(2).doubleValue() ) ).intValue();
		        	int upperb = (Integer) districtTree.get(counter) - lowerb;

		        	ArrayList Parent = (ArrayList) ( (ArrayList) intermediates.get(counter)).clone();
		        	//Contiguous Component Splitting of Parent into A and B
					double part1prop = new Double( lowerb ) / new Double( (Integer) districtTree.get(counter) );
					// Example: a group needing 5 districts with ideal 100000 gives lowerb 2 and a
					// target of 200000 for the new piece.
					double matchinputPop = new Double( lowerb ) * IdealDistrictPop;
					int pulls = 0;
					int pulled = 0;
					double bestsqrd = 9999999;
					ArrayList best_assignment_list = null;
					double bestdev = 999999;
					while (true) {
						pulls += 1;
						// Gives up the whole plan when 100 calls in a row have produced no split
						// at all.
						if ( pulls > 100 && best_assignment_list == null ) {
					    	System.out.println("abandoned after: "+counter + " 100 unsuccessful tries...");
					    	return;
						}

						//split Parent into a piece of about matchinputPop and the rest
						ArrayList split = searchSplit(matchinputPop, (ArrayList) Parent.clone() );

						if ( split != null ) {
							pulled += 1;
							ArrayList ListA = (ArrayList) split.get(0);
							ArrayList ListB = (ArrayList) split.get(1);
							int ListAPop = (Integer) split.get(2);
							double part1 = Math.abs(ListAPop-matchinputPop);

							int listbpop = sumPopulation(ListA, populations);
							int MDT = ((Integer) split.get(4)).intValue();

    	    				double interdistrict_sqr = sumBoundaryLength(ListA, ListB, neighbors);

							// Prefers the shortest boundary between the two pieces and breaks ties
							// by the smaller deviation from matchinputPop.
							if ( interdistrict_sqr < bestsqrd ) {
								best_assignment_list = (ArrayList) split.clone();
								bestsqrd = interdistrict_sqr;
								bestdev = part1;
		        			} else if ( interdistrict_sqr == bestsqrd ) {
		        				if (part1 < bestdev) {
									best_assignment_list = (ArrayList) split.clone();
									bestsqrd = interdistrict_sqr;
									bestdev = part1;
								}
	                		}
		        	        System.out.println(" OUTCOME: pop: "+ListAPop+" offpop: "+listbpop+" dpcts: "+ListA.size() + " score: " +interdistrict_sqr +" lastcty: "+split.get(3)+ " mdtries: "+MDT);

		        	        // Four successful splits, or a success after more than 1000 calls, end
		        	        // the search for this group.
		        	        if ( pulls > 1000 || pulled > 3 ) {
								break;
							}
		        		}
         	        }

		        	ArrayList outcos = (ArrayList) best_assignment_list.get(0);
		        	ArrayList outcos2 = (ArrayList) best_assignment_list.get(1);
		        	best_assignment_list.get(2);

					int _int_sqr = sumPopulation(outcos, populations);
					int _int_sqr2 = sumPopulation(outcos2, populations);
					System.out.println("part1prop target: "+part1prop+delimiter+" Actual target: "+new Double(_int_sqr)/new Double(_int_sqr+_int_sqr2));

					// Units in the new piece keep group counter; all others get the next group
					// number, which equals the current size of districtTree.
					for (int j = 0; j < Parent.size(); j++){
		          		int m = (Integer) Parent.get(j);
		          		int _budgetSupply = districtTree.size();
		          		if ( outcos.contains(Integer.valueOf(m)) )
		            		_budgetSupply = counter;
		          		assignment.put(m, _budgetSupply); //units of the new piece keep this group, the rest get a new one
		        	}

		        	// The second piece is stored under the new group number before districtTree
		        	// grows, so both stay aligned.
		        	intermediates.put(counter, outcos.clone());
		        	intermediates.put(districtTree.size(), outcos2.clone());

		        	//record how many districts each half still needs
					districtTree.set(counter, lowerb);
					districtTree.add( upperb );

				} else
					counter++;

		        System.out.println(districtTree);

		    }

  			System.out.println("Preliminary Population Calculations");
  			double[] deviations = new double[nofdists + 1];
  			int highestpop = 0;
  			int lowestpop = 999999999;

  			// Recomputes each district's population and its deviation from the ideal for the
  			// printed summary.
  			for (int k = 1; k <= nofdists; k++) {

        		unsorted = (ArrayList) intermediates.get(k);

    	  		dpops[k] = sumPopulation(unsorted, populations);
	        	if ( dpops[k] < lowestpop ) {
	        		lowestpop = dpops[k];
	        	}
	        	if ( dpops[k] > highestpop ) {
	        		highestpop = dpops[k];
	        	}
		    	deviations[k] = dpops[k] - IdealDistrictPop;
	        	System.out.println(Integer.toString(k) + "	" + Integer.toString(dpops[k]) + "	" + Double.toString((100*dpops[k])/IdealDistrictPop) + "	" + Double.toString(deviations[k]));
            }

			// The largest absolute deviation from the ideal, taken from the highest and lowest
			// district populations.
			double maxdev = Math.max( Math.abs( ((new Double(highestpop)).doubleValue()) - IdealDistrictPop), //
  					Math.abs( (new Double(lowestpop)).doubleValue() - IdealDistrictPop));
  			System.out.println("low: "+lowestpop + "	" + "high: " + highestpop + "	" + "maxdev: " + maxdev);

  			// unsorted0 lists units 1 to n in order, so the assignment file has one line per unit
  			// in that order.
  			finishup(unsorted0, assignment, simfolder);
  			return;


	}

    /**
     * Sums the stored length of every edge from a unit in L1 to a neighbor in L2; each edge is
     * counted once, from the L1 side only.
     */
    private double sumBoundaryLength(ArrayList L1, ArrayList L2, ArrayList neighbors) {
    	double total = new Double(0.0);
    	for (int x = 0; x < L1.size(); x++ ) {
    		int CP = ((Integer) L1.get(x)).intValue();
    		ArrayList CPneighbors = ((ArrayList) neighbors.get(CP));
    			for (int y = 0; y < CPneighbors.size(); y++) {
	    			int LG = ((Integer) CPneighbors.get(y)).intValue();
	    			if (L2.contains(LG)) {
	    				String key = CP+"_"+LG;
						total += ((Double) edgeLengths.get(key)).doubleValue();
    				}
    			}
    		}
    	return total;
    }
    
    /**
     * Writes the plan under the sim folder unless its score is already stored, or it is no better
     * than the stored plans while the folder is full, and then ends the process with System.exit.
     */
    private void finishup(ArrayList unit1, HashMap assignment, File simfolder) {  
  		File folder = simfolder;
  		System.out.println("OUTPUT simfolder: " + folder);
  		// The score is the total length of boundaries between different groups; it becomes the new
  		// plan's folder name.
  		double newsq = sumCutLength(unit1, assignment);
  		String delimiter = Double.toString(newsq);
  		File[] dirArray = folder.listFiles();
  		double sqrOfCurrentFiles = newsq;
  		String sqrOfLowestFiles = "";
  		for (int i = 0; i < dirArray.length ; i++) {
  			File currentFolder = dirArray[i];
  			String currentFo = currentFolder.getName();
  			// Every entry of the sim folder must be named by a number, since each name is parsed
  			// as a score.
  			double sqrOfThisFolder = Double.parseDouble(currentFo);
  			// Finds the highest score above the new one, the worst stored plan the new one beats.
  			if ( sqrOfThisFolder > sqrOfCurrentFiles) {
  				sqrOfLowestFiles = currentFo;
  				sqrOfCurrentFiles = sqrOfThisFolder;
  			}
  			// A stored plan with exactly the same score is taken as a duplicate, and the method
  			// returns without writing or exiting.
  			if ( sqrOfThisFolder == newsq ) {
  				return;
  			}
  		}

  		//store this plan if it beats the worst stored one or there is still room
  		if ( sqrOfLowestFiles.length() > 0 || dirArray.length < simLimit ) {
  			File finalFolder = new File(folder, delimiter);
  			finalFolder.mkdir();
  			System.out.println("finalsimfolder: " + finalFolder);
  	        File assignF = new File(finalFolder, "ass.txt");
  	        createFile(assignF);
  			for (int i = 0; i < unit1.size(); i++) {
          		String totext = Integer.toString( (Integer) assignment.get((Integer) unit1.get(i)));
          		try
          		{
          		    // Each line opens the file in append mode and closes it again, so lines follow
          		    // unit order.
          		    BufferedWriter bw = new BufferedWriter( new FileWriter( assignF, true ) );
          		    bw.write(totext);
          		    bw.newLine();
          		    bw.close();
         		} catch (IOException e) {
          			System.out.println( "An I/O exception has occurred" );
          			System.out.println("couldn't write to: "+assignF);
          		}
  			}
  		}

  		//drop the worst stored plan when the folder is full
  		if ( sqrOfLowestFiles.length() > 0  ) {
  			// dirArray was listed before the new folder was made, so a folder that was full before
  			// this plan gets its worst entry removed.
  			if ( dirArray.length >= simLimit ) {
  				File delfolder = new File(folder, sqrOfLowestFiles);
  	  			deleteRecursive(delfolder);
  			}
  		}


  		// Ends the whole program, which is how main's loop stops after a stored or rejected plan.
  		System.exit(0);

  	}

      /**
       * Deletes children before their parent, since a directory must be empty for delete to
       * succeed.
       */
      private void deleteRecursive(File fileOrDirectory) {
  	    File[] children = fileOrDirectory.listFiles();
  	    if ( children != null ) {
	  	    for (File child : children)
	  	    	deleteRecursive(child);
  	    }
  	    fileOrDirectory.delete();
  		}

    /**
     * Adds the length of every edge whose two units are in different groups; each cut edge is
     * visited from both ends, under both key orders.
     */
    private double sumCutLength(ArrayList unique, HashMap assignment) {
    	double total = new Double(0.0);
    	for (int x = 0; x < unique.size(); x++) {
    		int CP = ((Integer) unique.get(x)).intValue();
    		int CPdpct = (Integer) assignment.get((Integer) CP);
    		ArrayList CPneighbors = ((ArrayList) neighbors.get(CP));
    	    for (int y = 0; y < CPneighbors.size(); y++) {
    			int LG = ((Integer) CPneighbors.get(y)).intValue();
    			int LGdpct = (Integer) assignment.get((Integer) LG);
    			if (CPdpct != LGdpct) {
    				String key = CP+"_"+LG;
    					total += ((Double) edgeLengths.get(key)).doubleValue();
				}
    		}
    	}
    	return total;
    }

    /**
     * Every unit number in ListX must index a populations entry filled by loadData.
     */
    private static int sumPopulation(ArrayList ListX, ArrayList populationList) {
    	//sums the population of the units in ListX
    	int total = 0;
    	for (int x = 0; x < ListX.size(); x++)
        {
    		total += (Integer) populationList.get(((Integer) ListX.get(x)).intValue());
    	}
    	return total;
    }

    /**
     * Breadth-first search from startpoint through neighbors, restricted to vertices; paths holds
     * units in visit order and also serves as the queue.
     */
    private int findPathEnd(int startpoint, ArrayList vertices) {
    	//this is just a breadth-first search algorithm that starts with start point and tries to reach all remaining vertices...
    	//returns the last point where the path ends, or -1 if not all vertices are reachable.

        int uncheckedPoint, newcty = -1;
        int probe = 0;
        //create empty list of paths
        ArrayList paths = new ArrayList();
        paths.add(startpoint);

        while (paths.size() < vertices.size())
        {
            // The queue ran out before every vertex was reached, so vertices is not connected from
            // startpoint.
            if (probe >= paths.size()) return -1;
        	uncheckedPoint = (Integer) paths.get(probe);
            probe += 1;
            ArrayList uncheckedPointNeis = ((ArrayList) neighbors.get(uncheckedPoint));
            for (int x = 0; x < uncheckedPointNeis.size(); x++)
            {
            	int nei1 = (Integer) uncheckedPointNeis.get(x);
                if (!paths.contains(nei1) && vertices.contains(nei1))
                {
                    paths.add(nei1);
                    newcty = nei1;
                }
            }
        }
        // Example: chain 1-2-3 from 1 visits 1, 2, 3 and returns 3; if vertices holds only
        // startpoint the loop never runs and -1 is returned.
        return newcty;
    }

    /**
     * Depth-first search from the first unit, following only neighbors that are in unique; an
     * empty list counts as contiguous.
     */
    private static boolean isContiguous(ArrayList unique, ArrayList neighbors) {
    	if (unique.size() <= 0 ) return true;
    	ArrayList unique2 = new ArrayList();
    	int CP = (Integer) unique.get(0); //check if the 1st unit connects to the rest
    	unique2.add(CP);
        int y;
        ArrayList CPneighbors = ((ArrayList) neighbors.get(CP));
        ArrayList endpoints = new ArrayList();
        for (y = 0; y < CPneighbors.size(); y++)
        {
        	int CPneigh = (Integer) CPneighbors.get(y);
            if (unique.contains(CPneigh))
            {
                endpoints.add(CPneigh);
            }
        }

        int counter;
        int uncheckedPoint;
        //begin process
        ArrayList uncheckedPointNeis;
        while(endpoints.size() > 0)
        {
            uncheckedPoint = (Integer) endpoints.get(endpoints.size()-1);
            endpoints.remove(endpoints.size()-1);
            if (!unique2.contains(Integer.valueOf(uncheckedPoint))) {
            	unique2.add(uncheckedPoint);
            }
            uncheckedPointNeis = ((ArrayList) neighbors.get(uncheckedPoint));
            //find neighbors of uncheckedPoint but ignore neighbors already reached
            for (counter = 0; counter < uncheckedPointNeis.size(); counter++)
            {
            	int nei1 = (Integer) uncheckedPointNeis.get(counter);
                if (!endpoints.contains(Integer.valueOf(nei1)) && !unique2.contains(Integer.valueOf(nei1)))
                {
                	if ( unique.contains(nei1) ) {
                		endpoints.add(nei1);
                	}
                }
            }
        }

		boolean found = true;

        // Counts distinct units reached against the list length, so a list with a repeated unit is
        // reported non-contiguous.
        if (unique2.size() == unique.size()) found = true;
        else found = false;
        return found;
    }

  	/**
  	 * Line j of the touches and lengths files and line j + 1 of the votes file, after its header,
  	 * describe the same unit, which gets unit number j + 1.
  	 */
  	private void loadData(File folder) {

		ArrayList paths = new ArrayList();

		//PURPOSE: loads the neighbor, boundary length and unit data files
		//POPULATES: neighbors, edgeLengths, populations, countyIds and the other per-unit lists
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folder.toString());

		HashMap fieldpairs = new HashMap();

		//this folder contains all the files
		File structFile = new File(folder, "touches_java.txt");
		File lengthFile = new File(folder, "lengths_java.txt");
		File areaFile = new File(folder, "votes_java.txt");

		populations.clear();
		countyIds.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
  		mergeGroups.clear();

		// Index 0 placeholders keep unit numbers usable as direct list indexes.
		populations.add(null);
		countyIds.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
  		mergeGroups.add(null);

		// readLines gives an empty list for a missing file, so the header lookup right after needs
		// votes_java.txt to exist.
		ArrayList f1_data = readLines(areaFile);
		ArrayList f2_data = readLines(structFile);
		ArrayList f3_data = readLines(lengthFile);
		fieldpairs = parseHeader( (String) f1_data.get(0));

    	ArrayList mycounties = new ArrayList();

	      for (int j = 0; j < f2_data.size(); j++){

	          String txt_rawvoteData = (String) f2_data.get(j); //a unit and its touching neighbors
	          String txt_rawlengthData = (String) f3_data.get(j); //the boundary lengths to those neighbors
	          String txt_lineData = (String) f1_data.get(j+1); //the data row of this unit

	          // Field 0 of each touches line is the unit id; it is later used to index countyIds,
	          // so ids must equal line positions.
	          mycounties.add(Integer.parseInt(getField(txt_rawvoteData, 0))); //unit id
	          // Everything after field 0 of the touches line is the neighbor id list.
	          ArrayList touchList = parseIntList(getFieldRange(txt_rawvoteData,1,999)); //these are touching neighbors 
	          neighbors.add(touchList);
    	        
	          for (int i =0; i<touchList.size(); i++){
	        	  //retrieve the boundary score from the lengths file
	        	  int CP = j + 1;
	        	  int LG = ((Integer) touchList.get(i)).intValue();
	        	  String key = CP+"_"+LG;
	        	  // Field i + 1 of the lengths line holds the boundary length to the i-th neighbor
	        	  // of the same touches line.
	        	  double keyvalue = Double.parseDouble(getField(txt_rawlengthData, i+1));
	        	  edgeLengths.put(key, keyvalue);

	          }

	          String lmCasenum = getField(txt_lineData, ((Integer) fieldpairs.get("rownumber")).intValue());
	          String lmTotPop = getField(txt_lineData, ((Integer) fieldpairs.get("TotPop")).intValue());
	          // A missing population written as NA counts as 0.
	          if (lmTotPop.equals("NA")) lmTotPop = "0";
	          populations.add( Integer.parseInt(lmTotPop));

	          String lmCountyFIPS = getField(txt_lineData, ((Integer) fieldpairs.get("cty")).intValue());

	          countyIds.add(Integer.parseInt(lmCountyFIPS)); //cty 
	          
	          String lmGroup = getField(txt_lineData, ((Integer) fieldpairs.get("mergegroup")).intValue()); //mergegroup
    		  mergeGroups.add(lmGroup);

	          //minlat
	          double lmminLat = Double.parseDouble(getField(txt_lineData, ((Integer) fieldpairs.get("minlat")).intValue()));
	          minLats.add(lmminLat);
	          //maxlat
	          double lmmaxLat = Double.parseDouble(getField(txt_lineData, ((Integer) fieldpairs.get("maxlat")).intValue()));
	          maxLats.add(lmmaxLat);
	          //minlon
	          double lmminLon = Double.parseDouble(getField(txt_lineData, ((Integer) fieldpairs.get("minlon")).intValue()));
    		  minLons.add(lmminLon);
	          //maxlon
	          double lmmaxLon = Double.parseDouble(getField(txt_lineData, ((Integer) fieldpairs.get("maxlon")).intValue()));
	          maxLons.add(lmmaxLon);
	        }

		System.out.println("==============FINISHED FILE READING ==============");
		
		distinctCounties.clear();
		countyCounts.clear();
		groupList.clear();
	    cache.clear();
	    unitsByCounty.clear();

		// Builds the per-county unit counts and unit lists from the unit ids.
		for (int z = 0; z < mycounties.size(); z++) {
	          int mynum = (Integer) mycounties.get(z);
	          int ctynum =  (Integer) countyIds.get(mynum);
			if (!distinctCounties.contains(ctynum)) {
				distinctCounties.add(ctynum);
				countyCounts.put(ctynum, 0);
			}
			countyCounts.put(ctynum, (Integer) countyCounts.get(ctynum) + 1);
			if (unitsByCounty.containsKey(ctynum) == false)
				unitsByCounty.put(ctynum, new ArrayList());
	    	ArrayList they = (ArrayList) unitsByCounty.get(ctynum);
	    	they.add(mynum);
	    	unitsByCounty.put(ctynum, (ArrayList) they);
		}
	  }
  	
    /**
     * Any IOException, including a missing file, ends reading quietly and returns the lines read
     * so far.
     */
    private static ArrayList readLines(File fileAddress) { //read lines from a given csv file or text

    	ArrayList data = new ArrayList();

    	try (BufferedReader bffr = new BufferedReader(new FileReader(fileAddress))) {
    		String myLine = null;
    		while ((myLine = bffr.readLine()) != null) {
              data.add(myLine);
    		}
    	} catch (IOException e) {
    	}
    	return data;
    }

    /**
     * Example: "12\t5\t7" gives [12, 5, 7] and an empty string gives an empty list.
     */
    private ArrayList parseIntList(String input){

      ArrayList list = new ArrayList();
      String s, s_;
      int s_index;
      while (input.length() > 0) {
    	s = input;
    	s_ = "";
    	s_index = s.indexOf(delimiter);
    	// A separator at position 0 falls to the else branch, which parses the whole remaining
    	// string.
    	if (s_index > 0) {
    		s_ = s.substring(0, s_index);
    		s = s.substring(s_index + 1);
    	} else {
    		s_ = s;
    		s = "";
    	}
        list.add(Integer.parseInt(s_));
        input = s;
      }
      return list;
    }

    /**
     * Returns the field at index with quote marks removed; for "a\t\"b\"\tc" and index 1 it
     * returns b, and an index past the last field gives an empty string.
     */
    private String getField(String input, int index) { //from csv or tab delimited:
      String output = "";
      char transmitter = delimiter;
      int counter = 0;
      for (int x = 0; x < input.length(); x++)
      {
        if (input.charAt(x) == transmitter)
        {
          counter += 1;
        }
        else if (counter == index)
        {
            if ( input.charAt(x) != '"') {
            	output = output + input.charAt(x);
            }
        }
      }
      return output;
    }

    /**
     * Maps each header name to its column; for "rownumber\tTotPop" it gives rownumber 0 and TotPop
     * 1, and a repeated name keeps its last column.
     */
    private HashMap parseHeader(String input){
      HashMap table = new HashMap();
      String item;
      int pos = 0;
      int column = 0;
      while (input.length() > 0) {
        pos = input.indexOf(delimiter);
        if (pos >= 0)
        {
          item = input.substring(0, pos -1 + 1);
          input = input.substring(pos + 1);
          table.put(item, column);
        }
        else
        {
          table.put(input, column);
          input = "";
        }
        column++;
      }
      return table;
    }

    /**
     * Returns fields 1 through 999, the bounds fixed in the loop, rejoined with the delimiter and
     * with quotes removed; for "5\t3\t8" it returns "3\t8".
     */
    private String getFieldRange(String input, int start, int ends){

      String output = "";
      char transmitter = delimiter;
      int counter = 0;
      for (int x = 0; x < input.length(); x++)
      {
        if (input.charAt(x) == transmitter)
        {
          counter += 1;
          if (counter > 999) break;
          else if (counter > 1) output = output + transmitter;
        }
        else if (counter > 0 && counter <= 999)
        {
            if ( input.charAt(x) != '"') {
              output = output + input.charAt(x);
            }
        }
      }
      return output;
    }

    /**
     * Leaves an empty file at the path, so ass.txt starts empty before finishup appends lines to
     * it.
     */
    private static void createFile(File fileAddress0) { //creates an empty file

      String fileAddress = fileAddress0.toString();
      File f = new File(fileAddress);
      try {
        File target = new File(fileAddress);
        target.createNewFile();
      } catch (IOException e) {
      }

      ArrayList d = new ArrayList();
      try
      {
        // Opening a FileWriter without append truncates the file; the list written is empty, so
        // nothing is added.
        PrintWriter out = new PrintWriter(new FileWriter(f));
        for (int x = 0; x < d.size(); x++) {
          out.println( (String) d.get(x));
        }

        out.close();
       } catch (IOException e) {
    	  System.out.println( "An I/O exception has occurred" );
    	  System.out.println("couldn't createnewfile: "+fileAddress0);
       }

      }

}
