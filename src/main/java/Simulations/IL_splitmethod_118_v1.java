/*
 * Splits a state's precincts into 118 contiguous districts of nearly equal population by
 * repeatedly cutting pieces in two, and writes each finished plan as a list of district numbers.
 * loadData reads three tab-delimited files into parallel lists indexed by row number from 1:
 * neighbor lists, per-pair values from the lengths file, and precinct attributes. runSimulation
 * then bisects each piece with growDistrict. That method absorbs whole counties until the target
 * population is passed, then uses formDistrict to split the last county. Candidate cuts must leave
 * both sides contiguous (isContiguous), and the one with the lowest summed pair value across the
 * cut (sumPairScores) is kept. main repeats this forever; writeOutput saves only plans whose
 * largest deviation from the ideal population is at most 1000.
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
 * Holds the loaded precinct data in parallel lists and maps keyed by row number; one instance is
 * reused across every simulation pass, and loadData clears the row lists before refilling them.
 */
public class IL_splitmethod_118_v1 {
	
	/**
	 * Only creates empty collections; nothing is usable until loadData has filled them.
	 */
	public IL_splitmethod_118_v1()
	{

		pops = new ArrayList();
		ctyIds = new ArrayList();
		geoids = new ArrayList();
		distinctCties = new ArrayList();
		ctyCounts = new HashMap();
		extraList = new ArrayList();
		extraMap = new HashMap();
		ctyToRows = new HashMap();
		pairValues=new HashMap();
		neighbors=new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons = new ArrayList();

		parts=new ArrayList();
	}

	/**
	 * Builds one instance and reuses it for an endless series of simulations, reloading the input
	 * files on every pass.
	 */
	public static void main(String[] args) {
		
		IL_splitmethod_118_v1 testclass=new IL_splitmethod_118_v1();
		

		File rootFolder=new File("/home/user/Dropbox/");
		
		// The second root folder wins whenever it exists; otherwise the first one is used.
		if ((new File("C:/Research/Dropbox/")).exists()) rootFolder=new File("C:/Research/Dropbox/");
		// Never exits; each pass yields at most one saved plan, so the process must be stopped
		// from outside.
		while(true){


			long timeStamp=(new Date()).getTime();
			testclass.outputFolder=new File(rootFolder,"Redistricting/"+"IL");

			File simoutfolder=new File(testclass.outputFolder,"sim118");
			// The mkdir result is ignored, so an existing sim folder from an earlier pass is
			// simply reused.
			simoutfolder.mkdir();
			System.out.println(testclass.outputFolder);
			testclass.loadData(testclass.outputFolder);
			testclass.runSimulation(118, simoutfolder);
			
			
			
		}

	}
	
	
	//========================================INSTANCE VARIABLES
	private ArrayList parts;
	/**
	 * Population per row as Integer; index 0 is null, so rows run from 1 to size()-1 and row
	 * numbers index these lists directly.
	 */
	private ArrayList pops;
	/**
	 * County code per row, used by growDistrict to absorb precincts a whole county at a time.
	 */
	private ArrayList ctyIds;
	/**
	 * Geographic id string per row, read from the votes file.
	 */
	private ArrayList geoids;
	/**
	 * County codes in the order first seen while loading.
	 */
	private ArrayList distinctCties;
	/**
	 * County code to number of precincts in that county.
	 */
	private HashMap ctyCounts;
	private ArrayList extraList;
	private	HashMap extraMap;
	/**
	 * County code to the list of rows in that county, in load order.
	 */
	private HashMap ctyToRows;
	/**
	 * Key "row_neighbor" to the value from the matching column of the lengths file; every neighbor
	 * pair that sumPairScores meets must have an entry, or unboxing the missing value throws.
	 */
	private HashMap pairValues;
	/**
	 * For each row, the list of neighboring row numbers parsed from the touch file; index 0 is
	 * null.
	 */
	private ArrayList neighbors;
	/**
	 * Per-row bounding latitudes and longitudes read from the votes file, with index 0 null.
	 */
	private ArrayList minLats, maxLats, minLons, maxLons;
	private	File outputFolder;
	
	/**
	 * Tab, used as the field separator by every parser and in the console tables.
	 */
	private char delimiter='\t';

	//===================================FORM ONE DISTRICT
	/**
	 * 
	 * @param inputArray
	 * @param targetPop
	 * @return the precincts of the formed district; null if no good
	 */
	private ArrayList formDistrict(ArrayList inputArray, double targetPop) {
		// A new unseeded generator on each call, so repeated calls on the same input give
		// different splits.
		Random randgen=new Random();
		
		long startTime=(new Date()).getTime();
		
		// pctpop is the share of this input's population the district should take, for example
		// 30000 of 120000 gives 0.25.
		int statepop=sumPopulation(inputArray, pops);
		double pctpop=targetPop/statepop;
		// Elapsed time is in seconds: milliseconds divided by 1000.
		Double timeElapsed=(new Double((new Date()).getTime()-startTime)/1000);
		Double timeTest=new Double(60.0);
		if (timeElapsed>timeTest)
		{
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60");
			return null;
		}

		// perimeter holds the precincts not yet given to either side. stiltsFromPerimeter is the
		// growth queue of the district side and stiltsToPerimeter that of the remaining side.
		ArrayList stiltsFromPerimeter=new ArrayList();
		ArrayList perimeter=(ArrayList)inputArray.clone();
		ArrayList outarray=new ArrayList();
		ArrayList remainder=new ArrayList();
		ArrayList stiltsToPerimeter=new ArrayList();
		
		//=================SEED ONE SIDE WITH A RANDOM PRECINCT AND THE OTHER WITH THE LAST PRECINCT REACHED FROM IT, THEN GROW BOTH SIDES
		int buildingid=((Integer)perimeter.get(randgen.nextInt(perimeter.size()))).intValue();
		outarray.add(buildingid);
		int outpop=((Integer)pops.get(buildingid)).intValue();
		perimeter.remove(new Integer(buildingid));

		ArrayList areaNeighbors=(ArrayList)neighbors.get(buildingid);
		for (int i=0;i<areaNeighbors.size();i++)
		{
			int nextneighbor=((Integer)areaNeighbors.get(i)).intValue();
			if (perimeter.contains(nextneighbor)) stiltsFromPerimeter.add(nextneighbor);
		}
		// The last precinct reached by a breadth-first search from the seed is taken as the other
		// side's seed, so the two sides start far apart in neighbor steps.
		int lastbuildingid=findLastReached(buildingid, ((ArrayList) inputArray.clone()));

		// A one-precinct input leaves nothing for the other side, so no split is possible.
		if (perimeter.size()==0) return null;
		int restlotcode=((Integer)perimeter.get(randgen.nextInt(perimeter.size()))).intValue();
		// The random pick is kept only when findLastReached finds no other reachable precinct and
		// returns -1.
		if (lastbuildingid>=0) restlotcode=lastbuildingid;
		remainder.add(restlotcode);
		int restpop=((Integer)pops.get(restlotcode)).intValue();
		perimeter.remove(new Integer(restlotcode));

		areaNeighbors=(ArrayList)neighbors.get(restlotcode);
		for (int i=0;i<areaNeighbors.size();i++){
			int nextneighbor=((Integer)areaNeighbors.get(i)).intValue();
			if (perimeter.contains(nextneighbor)) stiltsToPerimeter.add(nextneighbor);
		}
		
		//=====================END INITIALIZATION OF PERIMETERS WITH 1 LOT APIECE (EVEN IF TOO MANY).  NOW FILL UP THE PERIMETER ALTERNATING, TAKING FROM THE UNDERPOPULATED ONE

		while(true)
		{
			timeElapsed=(new Double((new Date()).getTime()-startTime)/1000);

			timeTest=new Double(60.0);
			if (timeElapsed>timeTest)
			{
				System.out.println("ABORTED EARLY AFTER WAITING: 60");
				return null; //out of time--might be making an impossible split
			}
			// Scales the district's population up to the size the remainder should have at this
			// ratio. With pctpop 0.25 and outpop 10000 this gives 30000; if restpop exceeds it,
			// the district is behind and grows next, otherwise the remainder grows.
			Double nextoutpop=new Double(outpop)*((new Double(1)-pctpop)/pctpop);
			if (nextoutpop<new Double(restpop)) 
			{
				// An empty queue ends the alternation even if the other side could still grow; the
				// leftovers are placed below.
				if (stiltsFromPerimeter.size()==0) break; //for final processing
				buildingid=((Integer)stiltsFromPerimeter.get(0)).intValue();
				// Queue entries may already have been claimed by either side, and duplicates can
				// be queued. Stale heads are dropped until an unassigned precinct is found, so
				// growth proceeds in first-in, first-out order.
				while (!perimeter.contains(new Integer(buildingid)))
				{
					stiltsFromPerimeter.remove(0);
					if (stiltsFromPerimeter.size()==0) break;
					buildingid=((Integer)stiltsFromPerimeter.get(0)).intValue();
				}
				if (stiltsFromPerimeter.size()==0) break; //for final processing

				outarray.add(buildingid);
				outpop+=((Integer)pops.get(buildingid)).intValue();
				perimeter.remove(new Integer(buildingid));

				ArrayList areaneighbors=(ArrayList)neighbors.get(buildingid);
				for (int i=0;i<areaneighbors.size();i++){
					int nextneighbor=((Integer)areaneighbors.get(i)).intValue();
					if (perimeter.contains(nextneighbor)) stiltsFromPerimeter.add(nextneighbor);
				}
			}
			else{
				// Mirror of the district branch, growing the remaining side from its own queue.
				if (stiltsToPerimeter.size()==0) break;
				buildingid=((Integer)stiltsToPerimeter.get(0)).intValue();
				while (!perimeter.contains(new Integer(buildingid)))
				{
					stiltsToPerimeter.remove(0);
					if (stiltsToPerimeter.size()==0)break;
					buildingid=((Integer)stiltsToPerimeter.get(0)).intValue();
				}
				if (stiltsToPerimeter.size()==0)break;
				remainder.add(buildingid);
				restpop+=((Integer)pops.get(buildingid)).intValue();
				perimeter.remove(new Integer(buildingid));

				ArrayList areaneighbors=(ArrayList)neighbors.get(buildingid);
				for (int i=0;i<areaneighbors.size();i++)
				{
					int nextneighbor=((Integer)areaneighbors.get(i)).intValue();
					if (perimeter.contains(nextneighbor))stiltsToPerimeter.add(nextneighbor);
				}
			}
			if (perimeter.size()==0) break;
		}
		// When every precinct was claimed during growth, the result is returned without the
		// population adjustment below.
		if (perimeter.size()==0){
			return outarray;
		}
		// The loop above stops only when a queue is empty. Leftover precincts go to the side whose
		// queue still had entries: the district when its queue is non-empty, otherwise the
		// remainder.
		boolean onetowide=true;
		if (stiltsFromPerimeter.size()==0) onetowide=false;
		
		//==========DEFAULT STRATEGY TO AVOID DISCONTIGUITIES
		while (perimeter.size()>0)
		{
			// Removing during this pass makes it skip entries, but the surrounding while loop
			// repeats passes until every leftover is placed.
			for (int i=0;i<perimeter.size();i++){
				int eachprecinct=((Integer)perimeter.get(i)).intValue();
				int eachpop=((Integer)pops.get(eachprecinct)).intValue();

				if (onetowide){
					outarray.add(eachprecinct);
					outpop+=eachpop;
				}
				else{
					remainder.add(eachprecinct);
					restpop+=eachpop;
				}
				perimeter.remove(new Integer(eachprecinct));
			}	
		}

		
		
		//======================================TWEAK DISTRICT TO MAKE SURE NEITHER SIDE IS TOO BIG====================
		
		//if outpop is too small, take some lots from the remainder and add them to the district
		if (new Double(outpop)<targetPop)
		{
			//===========CAREFUL: OUTPOP AND REST POP ARE MODIFIED HERE
			ArrayList origperim=(ArrayList)remainder.clone();
			// Counts border candidates tried; the tenth one causes null before it is tested, so at
			// most nine are evaluated.
			int flipper=0;
			while(!(origperim.size()==0))
			{
				// Candidates are drawn at random without repetition; only precincts touching both
				// sides are treated as border precincts.
				int trylotcode=((Integer)origperim.get(randgen.nextInt(origperim.size()))).intValue();
				origperim.remove(new Integer(trylotcode));

				int neighborstooutpop=0;
				int neighborstorestpop=0;
				ArrayList neighborsoflot=(ArrayList)neighbors.get(trylotcode);
				for (int i=0;i<neighborsoflot.size();i++)
				{
					int eachneighbor=((Integer)neighborsoflot.get(i)).intValue();
					if(outarray.contains(eachneighbor))
					{
						neighborstooutpop++;
					}
					if (remainder.contains(eachneighbor))neighborstorestpop++;
				}
				if (neighborstooutpop>0 && neighborstorestpop>0)
				{
					flipper++;
					if (flipper>=10) return null; 
					
					//ADD ALL THE LOTS ALONG BORDER TO POSTTESTARRAY
					ArrayList theselotcodes=new ArrayList();
					theselotcodes.add(trylotcode);
					// Works on copies so that a rejected candidate leaves outarray and remainder
					// unchanged.
					ArrayList posttestarray=(ArrayList)outarray.clone();
					ArrayList posttestrem=(ArrayList)remainder.clone();
					posttestarray.add(trylotcode);
					posttestrem.remove(new Integer(trylotcode));

					
					int popadjusted=((Integer)pops.get(trylotcode)).intValue();
					int index=0;
					// Breadth-first growth from the candidate through remainder precincts while
					// the district plus the group is under target. For example, outpop 28000,
					// target 30000 and candidate 800 keeps expanding. The check runs once per
					// expanded precinct, so one step can add several neighbors and overshoot.
					while(new Double(outpop+popadjusted)<targetPop && index < theselotcodes.size())
					{
						int nextlotcode=((Integer)theselotcodes.get(index)).intValue();
						index++;
						ArrayList nextlotneighbors=(ArrayList)neighbors.get(nextlotcode);
						for (int i=0;i<nextlotneighbors.size();i++)
						{
							int neighbor=((Integer)nextlotneighbors.get(i)).intValue();
							if (!theselotcodes.contains(neighbor) && remainder.contains(neighbor))
							{
								theselotcodes.add(neighbor);
								posttestarray.add(neighbor);
								posttestrem.remove(new Integer(neighbor));
								popadjusted+=((Integer)pops.get(neighbor)).intValue();
							}
						}
					}
					// Only the side that loses precincts is checked for contiguity before the move
					// is accepted.
					if (isContiguous(posttestrem, neighbors))
					{
						remainder=(ArrayList)posttestrem.clone();
						outarray=(ArrayList)posttestarray.clone();
						// The running totals are updated, but the method returns right after, so
						// only outarray is used by the caller.
						for (int y=0;y<theselotcodes.size();y++)
						{
							int finallotcode=((Integer)theselotcodes.get(y)).intValue();
							int finallotpop=((Integer)pops.get(finallotcode)).intValue();
							restpop-=finallotpop;
							outpop+=finallotpop;
						}
						return outarray;
					}
				}
			}
		}
		else //need to lower remainder pop
		{
			// The remainder's goal is the rest of the input, for example 120000 - 30000 = 90000.
			double targetrestpop=new Double(statepop)-targetPop;
			// Symmetric to the branch above: border precincts of the district are moved, with
			// groups, into the remainder.
			ArrayList origperim=(ArrayList)outarray.clone();
			int flipper2=0;
			while(!(origperim.size()==0)){
				int trylotcode=((Integer)origperim.get(randgen.nextInt(origperim.size()))).intValue();

				origperim.remove(new Integer(trylotcode));
				
				int neighborstooutpop=0;
				int neighborstorestpop=0;
				ArrayList neighborsoflot=(ArrayList)neighbors.get(trylotcode);
				for (int i=0;i<neighborsoflot.size();i++){
					int eachneighbor=((Integer)neighborsoflot.get(i)).intValue();
					if(outarray.contains(eachneighbor))neighborstooutpop++;
					if (remainder.contains(eachneighbor))neighborstorestpop++;
				}
				if (neighborstooutpop>0 && neighborstorestpop>0)
				{
					flipper2++;
					if (flipper2>=10)return null; 
					
					//ADD ALL THE LOTS ALONG BORDER TO POSTTESTARRAY
					ArrayList theselotcodes=new ArrayList();
					theselotcodes.add(trylotcode);
					ArrayList posttestarray=(ArrayList)remainder.clone();
					ArrayList posttestoutarray=(ArrayList)outarray.clone();
					posttestarray.add(trylotcode);
					posttestoutarray.remove(new Integer(trylotcode));
					int popadjusted=((Integer)pops.get(trylotcode)).intValue();
					int index=0;
					while(new Double(restpop+popadjusted)<targetrestpop && index < theselotcodes.size())
					{
						int nextlotcode=((Integer)theselotcodes.get(index)).intValue();
						index++;
						ArrayList nextlotneighbors=(ArrayList)neighbors.get(nextlotcode);
						for (int i=0;i<nextlotneighbors.size();i++){
							int neighbor=((Integer)nextlotneighbors.get(i)).intValue();
							if (!theselotcodes.contains(neighbor) && outarray.contains(neighbor)) {
								theselotcodes.add(neighbor);
								posttestarray.add(neighbor);
								posttestoutarray.remove(new Integer(neighbor));
								popadjusted+=((Integer)pops.get(neighbor)).intValue();
							}
						}
					}

					if (isContiguous(posttestoutarray, neighbors))
					{
						remainder=(ArrayList)posttestarray.clone();
						outarray=(ArrayList)posttestoutarray.clone();
						for (int y=0;y<theselotcodes.size();y++){
							int finallotcode=((Integer)theselotcodes.get(y)).intValue();
							int finallotpop=((Integer)pops.get(finallotcode)).intValue();
							restpop+=finallotpop;
							outpop-=finallotpop;
						}
						return outarray;
					}
				}
			}
		}
		
		// Reached when no border candidate kept the losing side contiguous.
		return null;
	}
	
	//===================GROW A DISTRICT COUNTY BY COUNTY, THEN SPLIT THE LAST COUNTY WITH formDistrict
	private ArrayList growDistrict(double targetPop,
			ArrayList lots) {
		// Progress marker; one bar per growDistrict attempt.
		System.out.print(" |");
		// Precincts outside the district; it is rebuilt from lots on every split try below.
		ArrayList backlots=(ArrayList)lots.clone();

		Random randgen=new Random();
		ArrayList perimeter=new ArrayList();
		int popinlots=0;
		perimeter.clear();
		ArrayList gridencounters=new ArrayList();
		gridencounters.clear();
		
		int cyclecount=0;
		ArrayList testlots=new ArrayList();
		ArrayList gridgrid=new ArrayList();
		ArrayList savepifromperimeter=new ArrayList();
		ArrayList savepitoperimeter=new ArrayList();
		
		// The caller's list is consumed (precincts are removed as counties are absorbed), so
		// runSimulation passes a clone. The county of a random seed precinct is absorbed first.
		int rowid=((Integer)lots.get(randgen.nextInt(lots.size()))).intValue();
		int lastcty=((Integer)ctyIds.get(rowid)).intValue();
		while(true){
			cyclecount++;
			// Caps the county-absorbing passes, which also ends attempts whose perimeter ran dry.
			if (cyclecount>500)
			{
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
			gridgrid.clear();
			// Snapshots taken before this county is absorbed: the district's precincts, the
			// unassigned pool and the population. They become the base when this county has to be
			// split.
			ArrayList savegridgridlap=(ArrayList)gridencounters.clone();
			ArrayList honeylots=(ArrayList)lots.clone();
			int popinlotslap=popinlots;
			// Iterates backwards because matching precincts are removed from lots inside the loop.
			for (int i=lots.size()-1;i>=0;i--)
			{
				int eachcode=((Integer)lots.get(i)).intValue();
				int eachcty=((Integer)ctyIds.get(eachcode)).intValue();
				// Every remaining precinct of lastcty joins the district; its neighbors still in
				// the pool join the perimeter.
				if (eachcty==lastcty){
					if (perimeter.contains(new Integer(eachcode)))
					{
						perimeter.remove(new Integer(eachcode));
					}
					gridencounters.add(eachcode);
					gridgrid.add(eachcode);
					lots.remove(new Integer(eachcode));
					popinlots+=((Integer)pops.get(eachcode)).intValue();

					ArrayList neighborsofarea=(ArrayList)neighbors.get(eachcode);
					for (int j=0;j<neighborsofarea.size();j++)
					{
						int neighborofarea=((Integer)neighborsofarea.get(j)).intValue();
						if (lots.contains(neighborofarea)){
							if (!perimeter.contains(neighborofarea))perimeter.add(neighborofarea);
						}
					}
				}
			}
			
			// Once the whole county overshoots the target, only part of it is taken, chosen by
			// formDistrict.
			if (popinlots>targetPop){
				// Contiguity is checked on the pool as it was before this county was removed,
				// county included.
				boolean isgoodstart=isContiguous(honeylots, neighbors);
				if (!isgoodstart) 
				{
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
				int successcount=0;
				int test1tries=0;
				double savenido=new Double(99999999);
				ArrayList bundlereturn=null;
				while (true)
				{
					test1tries++;
					// Gives up only if 100 tries pass without any acceptable split; once one
					// exists, tries continue until five successes.
					if (test1tries>100 && bundlereturn==null)
					{
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: "+lastcty);
						return null;
					}
					testlots=(ArrayList)savegridgridlap.clone();
					int initialpop=popinlotslap;
					backlots=(ArrayList)lots.clone();
					// formDistrict is asked only for the shortfall. With target 300000 and 280000
					// before this county, it must cut 20000 out of the county.
					ArrayList outarray=formDistrict(gridgrid, (targetPop-new Double(initialpop)));
					if (outarray==null) continue;
					for (int i=0;i<gridgrid.size();i++)
					{
						int eachgrid=((Integer)gridgrid.get(i)).intValue();
						
						if (outarray.contains(eachgrid)) testlots.add(eachgrid);
						else backlots.add(eachgrid);
					}
					initialpop+=sumPopulation(outarray, pops);
					double diff=Math.abs(targetPop-new Double(initialpop));
					// Accepts a split only within 350 people of the target.
					if (diff<350)
					{
						boolean validtest1=isContiguous(testlots, neighbors);
						boolean validtest2=isContiguous(backlots, neighbors);
						if (!validtest1 || !validtest2) continue;
							
							// The cut score is the summed pair value across the boundary; the
							// lowest is kept, starting from a large sentinel.
							double nido=sumPairScores(testlots, backlots, neighbors);

							successcount++;
							if (nido<savenido)
							{
								bundlereturn=new ArrayList();
								bundlereturn.add((ArrayList)testlots.clone());
								bundlereturn.add((ArrayList)backlots.clone());
								// Bundle layout, read by index in runSimulation: district
								// precincts, other precincts, district population, last county
								// code, try count.
								bundlereturn.add(initialpop);
								bundlereturn.add(lastcty);
								bundlereturn.add(test1tries);
								savenido=nido;
							}
							if (successcount>=5) break;
							
						}
					}
					return bundlereturn;
				}

			// Picks the next county from a random perimeter precinct; 0 means none was picked. An
			// empty perimeter leaves 0, so later passes absorb only county-0 precincts, if any,
			// until the 500-pass cap.
			lastcty=0;
			while (perimeter.size()>0)
			{
				int nextlotcode=((Integer)perimeter.get(randgen.nextInt(perimeter.size()))).intValue();
				if (lots.contains(nextlotcode))
				{
					lastcty=((Integer)ctyIds.get(nextlotcode)).intValue();
					break;
				}
			}
			if (lastcty==0) continue;
			
		}
	}
	//===================SPLIT THE STATE RECURSIVELY INTO 118 DISTRICTS
	private void runSimulation(int calctot, File outputFolder) {
		System.out.println("Starting PART 1...");
		// Resets parts to a single null entry so indexing can start at 1.
		parts.clear();
		parts.add(null);
		HashMap disids=new HashMap();

		ArrayList allvals=new ArrayList();
		int statepop=0;
		// Rows 1..size()-1 are summed; allvals lists every row as the first piece to split.
		for (int y=1;y<pops.size();y++)
		{
			statepop += ((Integer)pops.get(y)).intValue();
			allvals.add(y);
		}
		System.out.println("STATEWIDE pop: "+statepop);
		// The ideal population of one district, statepop divided by 118; for example 11,800,000
		// gives 100,000.
		double idealdistrictpop = new Double(statepop) / new Double(118);
		System.out.println("IdealDistrictPop: "+idealdistrictpop);

		// Fixes the row order used for the lines of the output file.
		ArrayList savestageparts=(ArrayList) allvals.clone();
		//round number -> precincts still to be split in that round
		HashMap districtarrays=new HashMap();
		districtarrays.put(1, allvals);
		// Sized 119 so that districts 1..118 index directly.
		int[] districtpops=new int[119];
		districtpops[1]=0+statepop;
		for (int n=2;n<=118;n++)districtpops[n]=0;

		int disround=1;
		//number of seats still to be filled by each round's piece
		ArrayList roundlist = new ArrayList();
		// Piece index to seats still to fill; index 0 is a placeholder, and piece 1 starts with
		// all 118.
		roundlist.add(0);
		roundlist.add(118);

		ArrayList part2array;
		ArrayList savepi1array=new ArrayList();
		ArrayList savepi2array=new ArrayList();
		for (int y=1;y<pops.size();y++) disids.put(y, 1);
		districtarrays.put(1, (ArrayList)allvals.clone());
		// A piece with more than one seat is split in place: the first half keeps its index and
		// the second is appended. disround advances only past one-seat pieces, so piece indexes
		// end up as district numbers 1..118.
		while(disround<=118)
		{		
			System.out.println("round: "+disround);
		//======================================PART 1: CREATE PIECES=========================================================	
			if (((Integer)roundlist.get(disround))>1){
				// The first part gets the floor of half the seats: 118 gives 59 and 59, 59 gives
				// 29 and 30.
				int district1seats = new Double(Math.floor(((Integer)roundlist.get(disround))/new Double(2))).intValue();
				int district2seats = ((Integer)roundlist.get(disround)).intValue() - district1seats;
				part2array=(ArrayList)((ArrayList)districtarrays.get(disround)).clone();
				double pctpopbeforsecdistrict=new Double(district1seats)/new Double(((Integer)roundlist.get(disround)).intValue());
				// The first part's target population is its seat count times the ideal district
				// population.
				double numberdestpop=new Double(district1seats)*idealdistrictpop;

				int rounds = 0;
				int indexes = 0;
				double savenido=new Double(9999999);

				ArrayList testarray=null;
				double bestdiff=999999;
				while(true)
				{
					rounds++;
					// Abandons the whole simulation, with no output, after 100 attempts without
					// any usable candidate.
					if (rounds>100 && testarray==null)
					{
						System.out.println("abandoned after: "+disround+" 100 unsuccessful tries...");
						return;
					}
					ArrayList part2arrayclone=(ArrayList)part2array.clone();
					ArrayList fullarray=growDistrict(numberdestpop, part2arrayclone);
					if (fullarray==null) continue;
					indexes++;
					ArrayList block1=(ArrayList)fullarray.get(0);
					ArrayList block2=(ArrayList)fullarray.get(1);
					int pop1after=((Integer)fullarray.get(2)).intValue();
					double diff=Math.abs(pop1after-numberdestpop);
					int part2s=sumPopulation(block1, pops);
					int tries=((Integer)fullarray.get(4)).intValue();
					int lastcty=((Integer)fullarray.get(3)).intValue();
					double nido=sumPairScores(block1,block2,neighbors);

					// Lower cut score wins; equal scores are broken by closeness to the target
					// population.
					if (nido<savenido || (nido==savenido && diff<bestdiff))
					{
						testarray=(ArrayList)fullarray.clone();
						savenido=nido;
						bestdiff=diff;
					}
					System.out.println(" OUTCOME: pop: "+pop1after+" offpop: "+part2s+" dpcts: "+block1.size()+" score: "+nido+" lastcty: "+lastcty+" mdtries: "+tries);
					// Keeps generating until four candidates have been scored, then commits the
					// best one.
					if (rounds<=1000 && indexes<=3) continue;
					block1=(ArrayList)testarray.get(0);
					block2=(ArrayList)testarray.get(1);
					pop1after=((Integer)testarray.get(2)).intValue();
					
					
					// Precincts in the first part get the current piece index. The others get
					// roundlist.size(), which is exactly the index the appended second part
					// receives below.
					for (int i=0;i<part2array.size();i++){
						int eachcode=((Integer)part2array.get(i)).intValue();
						int assign=roundlist.size();
						if (block1.contains(eachcode)) assign=disround;
						disids.put(eachcode,  assign);
					}
					
					int block1pop=sumPopulation(block1, pops);
					int block2pop=sumPopulation(block2, pops);
					System.out.println("part1prop target: "+pctpopbeforsecdistrict+delimiter+" Actual target: "+(new Double(block1pop)/new Double(block1pop+block2pop)));
					districtarrays.put(disround, (ArrayList)block1.clone());
					// Stored under roundlist.size() before the add on the next lines, so the map
					// key and the roundlist index agree.
					districtarrays.put(roundlist.size(), (ArrayList)block2.clone());

					roundlist.set(disround  , district1seats);
					roundlist.add(district2seats);
					break;
				}
			}
			else disround++;
			System.out.println(roundlist);
		}
		
		//================================PRELIMINARY CALCS/CHECKS ON PART 2
		System.out.println("Preliminary Population Calculations");
		// Deviation of each district's population from the ideal, positive when the district is
		// over.
		double[] deviations = new double[119];
		int lowpop=999999999;
		int highpop=0;
		for (int i=1;i<=118;i++){
			districtpops[i]=sumPopulation((ArrayList)districtarrays.get(i), pops);
			if (districtpops[i]<lowpop)lowpop=districtpops[i];
			if (districtpops[i]>highpop) highpop=districtpops[i];
			deviations[i]=new Double(districtpops[i])-idealdistrictpop;
			System.out.println(Integer.toString(i)+delimiter+Integer.toString(districtpops[i])+delimiter+(Double.toString(100*districtpops[i]/idealdistrictpop))+delimiter+(Double.toString(deviations[i])));
		}
		// The larger of the two extremes' absolute distances from the ideal, the value compared
		// with 1000 in writeOutput.
		double maxDeviation=Math.max(Math.abs(highpop-idealdistrictpop), Math.abs(lowpop-idealdistrictpop));
		System.out.println("low: "+lowpop+delimiter+"high: "+highpop+delimiter+"maxdev: "+maxDeviation);
		writeOutput(maxDeviation, savestageparts, disids, outputFolder);
		return;
	}
	
	/**
	 * For each precinct in mainlist, adds the pair value for every neighbor found in
	 * listtolookfor. Pairs are keyed from the mainlist side, so the result is the boundary total
	 * as seen from that side.
	 */
	private double sumPairScores(ArrayList mainlist, ArrayList listtolookfor, ArrayList neighbors)
	{
		double score=new Double(0);
		for (int i=0;i<mainlist.size();i++){
			int eachcode=((Integer)mainlist.get(i)).intValue();
			int othercode=-1;
			ArrayList thesearens=(ArrayList)neighbors.get(eachcode);
			for (int p=0;p<thesearens.size();p++){
				othercode=((Integer)thesearens.get(p)).intValue();
				if (listtolookfor.contains(othercode)){
					String concatenated=Integer.toString(eachcode)+"_"+Integer.toString(othercode);
					double pairvalue=(Double)pairValues.get(concatenated);
					score+=pairvalue;

				}
			}
		}
		return score;
	}

	
	
	/**
	 * Writes each precinct's district assignment to ass.txt in a new randomly numbered subfolder,
	 * unless the maximum deviation exceeds 1000.
	 * 
	 * @param maxdeviation
	 * @param popvals : precinct ids in output order
	 * @param disids : precinct id to district number
	 * @param outputFolder
	 */
	private void writeOutput(double maxdeviation, ArrayList popvals,
			HashMap disids, File outputFolder) {

		// Plans whose largest deviation exceeds 1000 people are not saved.
		if (maxdeviation>new Double(1000))
		{
			System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: "+maxdeviation);
			return;
		}
		System.out.println("OUTPUT SIMFILE: "+outputFolder);
			int timestamp=0;
			// Folder names are random integers from 0 to 49999, redrawn until an unused name is
			// found.
			timestamp+=(int)(Math.random()*50000);

			File finalsimfolder = new File(outputFolder, Integer
					.toString(timestamp));
			while(finalsimfolder.exists()){
				timestamp=0;
				timestamp+=(int)(Math.random()*50000);
				finalsimfolder = new File(outputFolder, Integer
						.toString(timestamp));
			}
			finalsimfolder.mkdir();
			System.out.println("finalsimfolder: "+finalsimfolder);

			File assFile=new File(finalsimfolder, "ass.txt");
			// Creates or truncates ass.txt so that the appends below start from an empty file.
			createEmptyFile(assFile);

			for (int i=0;i<popvals.size();i++){
				// One line per precinct in popvals order, holding its district number from disids.
				String assFileData=Integer.toString((Integer)disids.get((Integer)popvals.get(i)));
				File data=assFile;
				String line=assFileData;
				try {
					// The file is reopened in append mode for each line; a failed write is
					// reported and skipped.
					BufferedWriter output = new BufferedWriter(new FileWriter(data,true));
					output.write(line);
					output.newLine();
					output.close();
				} catch ( IOException e ) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: "+data);
				}

			}
			for (int i=0;i<popvals.size();i++){
			}
		}
		
	
	/**
	 * Each entry of lots is a row number used directly as an index into pops, so row 0 must not
	 * appear.
	 */
	private static int sumPopulation(ArrayList lots, ArrayList pops)
	{
		int ipop=0;
		for (int i=0;i<lots.size();i++)
		{
			int eachcode=((Integer)lots.get(i)).intValue();
			int indpop=((Integer)pops.get(eachcode)).intValue();
			ipop+=indpop;
		}
		return(ipop);
	}

	
	/**
	 * Breadth-first search from startbuildingid over consideredbuildings, returning the last
	 * precinct added. consideredbuildings must hold the start; the search stops when nothing more
	 * can be reached. Returns -1 when no other precinct is reached.
	 */
	private int findLastReached(int startbuildingid, ArrayList consideredbuildings)
	{
		ArrayList reached=new ArrayList();
		int lastreached=-1;
		reached.add(startbuildingid);
		int index=0;
		// Stops once every considered precinct is reached or the queue is exhausted. The last
		// precinct appended is the farthest one in breadth-first order.
		while (reached.size()<consideredbuildings.size() && index<reached.size())
		{
			int nextlotcode=((Integer)reached.get(index)).intValue();
			index++;
			ArrayList nextlotneighbors=(ArrayList)neighbors.get(nextlotcode);
			for (int i=0;i<nextlotneighbors.size();i++)
			{
				int neighbor=((Integer)nextlotneighbors.get(i)).intValue();
				if (!reached.contains(neighbor))
				{
					if (consideredbuildings.contains(neighbor))
					{
						reached.add(neighbor);
						lastreached=neighbor;
						
					}
				}
			}
		}
		
		return lastreached; 
	}


	/**
	 * Depth-first search from the first lot, stepping only within lots; the set is contiguous when
	 * every lot is reached. An empty list counts as contiguous, and the size comparison assumes
	 * lots has no duplicates.
	 */
	private static boolean isContiguous(ArrayList lots, ArrayList neighbors) {
		boolean iscontiguous=true;
		if (lots.size()<=0)return true;

		ArrayList finder=new ArrayList();
		int firstlotcode=((Integer)lots.get(0)).intValue();
		finder.add(firstlotcode);
		ArrayList firstneighbors=(ArrayList)neighbors.get(firstlotcode);
		ArrayList stilts=new ArrayList();
		for (int j=0;j<firstneighbors.size();j++)
		{
			int neighbor=((Integer)firstneighbors.get(j)).intValue();
			if (lots.contains(neighbor)) stilts.add(neighbor);
		}
		while(stilts.size()>0){
			// Takes from the end, so the list acts as a stack.
			int nextlotcode=((Integer)stilts.get(stilts.size()-1)).intValue();
			stilts.remove(stilts.size()-1);
			if (!finder.contains(nextlotcode))finder.add(nextlotcode);
			ArrayList nextlotneighbors=(ArrayList)neighbors.get(nextlotcode);
			for (int j=0;j<nextlotneighbors.size();j++)
			{
				int neighbor=((Integer)nextlotneighbors.get(j)).intValue();
				if (!stilts.contains(neighbor) && !finder.contains(neighbor))
				{
					if (lots.contains(neighbor)) stilts.add(neighbor);
				}	
			}
		}
				
		if (finder.size()!=lots.size())
		{
			iscontiguous=false;
		}
		return iscontiguous;
	}

	private void loadData(File f) {
		ArrayList paramValues=new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: "+f.toString());

		HashMap originalIndex=new HashMap();

		// The three input files must sit directly in folder f and have matching row order.
		File touchFile=new File(f, "touches_java.txt");
		File lengthsFile=new File(f, "lengths_java.txt");
		File votesFile=new File(f, "votes_java.txt");
		
		pops.clear();
		ctyIds.clear();

		neighbors.clear();
		
		minLats.clear();
		maxLats.clear();
		minLons.clear();
		maxLons.clear();
		
		geoids.clear();

		//index 0 is unused so that rows are numbered from 1
		pops.add(null);
		ctyIds.add(null);
		neighbors.add(null);
		minLats.add(null);
		maxLons.add(null);
		maxLats.add(null);
		minLons.add(null);		
		geoids.add(null);
		
		// readLines returns an empty list when a file cannot be read, in which case the header
		// lookup below throws.
		ArrayList votefilelines=readLines(votesFile);
		ArrayList touchfilelines=readLines(touchFile);
		ArrayList lengthfiles=readLines(lengthsFile);

		
		String inputheader=(String)votefilelines.get(0);
		// Maps column names to field indexes; the cty, totalpop, geoid, rownumber, minlat, maxlat,
		// minlon and maxlon columns must be present.
		HashMap measures=parseHeader(inputheader);
		int county=((Integer)measures.get("cty")).intValue();
		int pop=((Integer)measures.get("totalpop")).intValue();
		int geoid=((Integer)measures.get("geoid")).intValue();
		int rownum=((Integer)measures.get("rownumber")).intValue();
		int minlat1=((Integer)measures.get("minlat")).intValue();
		int maxlat1=((Integer)measures.get("maxlat")).intValue();
		int minlon1=((Integer)measures.get("minlon")).intValue();
		int maxlon1=((Integer)measures.get("maxlon")).intValue();
		
		ArrayList stiltsline;
		
		//=============================READ ALL NEIGHBOR DATA==================
		ArrayList tfids=new ArrayList();
		// Touch line i, lengths line i and votes line i+1 (after the header) all describe row i+1.
		for (int i=0;i<touchfilelines.size();i++)
		{
			String eachline=(String)touchfilelines.get(i);
			String lengthline=(String)lengthfiles.get(i);
			String votefileline=(String)votefilelines.get(i+1);
			
			String eachtfid=getField(eachline, 0);

			tfids.add(Integer.parseInt(eachtfid));
			// Fields after the first are the neighbor row numbers; field 0 is this row's own id.
			stiltsline = parseIntList(extractField(eachline, 1,999));
			neighbors.add(stiltsline);
			
			for (int j=0;j<stiltsline.size();j++){
				int eachstilt=((Integer)stiltsline.get(j)).intValue();
				// Keyed by row number, not by the id in field 0. The j-th neighbor's value is
				// taken from field j+1 of the lengths line, so the columns of both files must
				// align.
				String stringtfid2=(Integer.toString(i+1))+"_"+(Integer.toString(eachstilt));
				String indlength=getField(lengthline, j+1);
				double lengthvalue=Double.parseDouble(indlength);
				pairValues.put(stringtfid2, lengthvalue);
			}
			
			String rownumstring=getField(votefileline, rownum);
			
			String originalpopstring=getField(votefileline, pop);
			String rownumitem=originalpopstring;
			String originalpopvalue = rownumitem;

			// A population of "NA" is counted as 0; any other non-numeric value throws.
			if (originalpopvalue.equals("NA")) originalpopvalue="0";
			int originalpopvalue2 = Integer.parseInt(originalpopvalue); 

			
			pops.add(originalpopvalue2);

			int originalcityid=Integer.parseInt(getField(votefileline, county));
			String geoidvalue=getField(votefileline, geoid);
			ctyIds.add(originalcityid);
			geoids.add(geoidvalue);
			
			Double minlat=Double.parseDouble(getField(votefileline, minlat1));
			minLats.add(minlat);
			Double maxlat2=Double.parseDouble(getField(votefileline, maxlat1));
			maxLats.add(maxlat2);
			Double minlon2=Double.parseDouble(getField(votefileline, minlon1));
			minLons.add(minlon2);
			Double maxlon2=Double.parseDouble(getField(votefileline, maxlon1));
			maxLons.add(maxlon2);
		}
		System.out.println("==============FINISHED FILE READING ==============");
		
		//========COUNT PRECINCTS PER COUNTY AND GROUP ROWS BY COUNTY
		distinctCties.clear();
		ctyCounts.clear();
		extraList.clear();
		extraMap.clear();
		ctyToRows.clear();
		// Uses the ids from field 0 as row indexes, which relies on each touch-file id matching
		// its row number.
		for (int i=0;i<tfids.size();i++)
		{
			int eacharea=((Integer)tfids.get(i)).intValue();
			int thecty=(Integer)ctyIds.get(eacharea);
			if (!distinctCties.contains(thecty))
			{
				distinctCties.add(thecty);
				ctyCounts.put(thecty, 0);
			}
			int ctycount=((Integer)ctyCounts.get(thecty)).intValue();
			ctycount++;
			ctyCounts.put(thecty, ctycount);
			
			if (!ctyToRows.containsKey(thecty))
			{
				ctyToRows.put(thecty, new ArrayList());
			}
			ArrayList multieachcty=(ArrayList)ctyToRows.get(thecty);
			multieachcty.add(eacharea);
			ctyToRows.put(thecty, multieachcty);
		}
		
	}
	

	/**
	 * I/O errors are swallowed, returning whatever lines were read before the failure, possibly
	 * none.
	 */
	private static ArrayList readLines(File f){
		ArrayList outarray = new ArrayList();
		
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line1="";

				while ((line1 = br.readLine()) != null)
                {
					outarray.add(line1);
                }
        } catch (IOException e)
        {
        }
        return outarray;
	}
	

	/**
	 * Parses tab-separated integers in order; an empty string gives an empty list.
	 */
	private ArrayList parseIntList(String stiltsline)
	{
		ArrayList stiltchoices=new ArrayList();
		String substring="";
		while (stiltsline.length()>0){
			int indexofspace=stiltsline.indexOf(delimiter);
			if (indexofspace>0)
			{
				substring=stiltsline.substring(0, indexofspace);
				stiltsline=stiltsline.substring(indexofspace+1);
			}
			else
			{
				substring=stiltsline;
				stiltsline="";
			}
			stiltchoices.add(Integer.parseInt(substring));
			

		}
		return stiltchoices;
	}
	
	/**
	 * Returns the zero-based field at index with double quotes removed, or "" when the line has
	 * fewer fields.
	 */
	private String getField(String line, int index) {
		String out = "";
		int fcount = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter) {
				fcount++;
			} else if (fcount == index) {
				if (line.charAt(i) != '"')
					out += line.charAt(i);
			}
		}
		return out;
	}

	/**
	 * Maps each tab-separated header name to its zero-based column; a repeated name keeps its last
	 * column.
	 */
	private HashMap parseHeader(String headerline)
	{
		HashMap hashmap=new HashMap();
		String headerline2=headerline;
		String substring="";
		int index=0;
		while (headerline2.length()>0){
			int indexofspace=headerline2.indexOf(delimiter);
			if (indexofspace<0)
			{
				substring=headerline2;
				hashmap.put(substring, index);
				headerline2="";
			}
			else
			{
				substring=headerline2.substring(0, indexofspace);
				headerline2=headerline2.substring(indexofspace+1);
				hashmap.put(substring, index);
			}
			index++;
		}
		return hashmap;
	}
	/**
	 * Collects the fields after the first, through upperindex, rejoined with the delimiter. For
	 * example, "7\t3\t9" with upper 999 gives "3\t9".
	 */
	private String extractField(String line, int lowerindex, int upperindex) {
		String out = "";
		int fcount = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter) {
				fcount++;
				if (fcount>upperindex) return out;
				if (fcount>1)out+=delimiter;
			} else if (fcount > 0 && fcount<=upperindex) {
				if (line.charAt(i) != '"')
					out += line.charAt(i);
			}
		}
		return out;
	}

	private static void createEmptyFile(File f)
	{
		try {
			f.createNewFile();
		} catch (IOException e) {}
		
		ArrayList savearray=new ArrayList();

		try
		{
			// Opening FileWriter without append truncates the file, so the file ends up empty.
			PrintWriter fstream= new PrintWriter( new FileWriter(f) );

			for (int i=0;i<savearray.size();i++)
			{
				String savestring=(String)savearray.get(i);
				fstream.println(savestring);
			}
			//Close the output stream
			fstream.close();
		}
		catch (IOException e)
		{
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: "+f);

		}
	}


}
