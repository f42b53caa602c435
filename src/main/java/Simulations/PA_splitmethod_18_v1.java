/*
 * Builds random plans that split the whole map of units into 18 connected, population-balanced
 * districts, and writes each accepted plan to its own folder in an endless loop. loadData fills
 * lists indexed by unit number (population, county id, neighbour list, border lengths) from three
 * tab-separated files, and every other method reads that shared state. runSimulation repeatedly
 * halves pieces of the map by district count. Each half is drawn by sampleRegion, which grows a
 * region county by county and, when a county overshoots the target, asks buildDistrict to split
 * that county's units. contiguous, lastReachable and scoreBorders test and rate candidate splits,
 * and writeOutput saves the unit-to-district list when the largest deviation is at most 1000
 * people.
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
 * All loaded data lives in instance lists, so loadData must run before runSimulation; main reuses
 * one instance and reloads the files on every pass.
 */
public class PA_splitmethod_18_v1 {

	/**
	 * Population per unit, indexed by unit number from 1; index 0 holds null, and an NA value in
	 * the file is stored as 0.
	 */
	private ArrayList populations = new ArrayList();
	
	/**
	 * County id (the cty column) per unit, same indexing; sampleRegion takes whole counties at a
	 * time using it.
	 */
	private ArrayList districtIds = new ArrayList();
	/**
	 * geoid text per unit, same indexing as populations.
	 */
	private ArrayList geoIds = new ArrayList();
	/**
	 * Each county id once, in first-seen order, rebuilt by loadData.
	 */
	private ArrayList uniqueDistricts = new ArrayList();
	/**
	 * Number of units in each county id.
	 */
	private HashMap districtCounts = new HashMap();
	private ArrayList districtList = new ArrayList();
	private HashMap districtMap = new HashMap();
	/**
	 * County id to the list of its unit numbers, in file order.
	 */
	private HashMap districtMembers = new HashMap();
	/**
	 * Border length for each ordered pair, keyed "unit_neighbour"; scoreBorders reads it only from
	 * a first-list unit to a second-list neighbour.
	 */
	private HashMap borderLengths = new HashMap();
	/**
	 * Neighbour unit numbers for each unit, indexed like populations; every growth and contiguity
	 * walk follows these lists.
	 */
	private ArrayList neighbors = new ArrayList();
	
	/**
	 * Bounding-box values per unit, filled by loadData with the same indexing as populations.
	 */
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();

	/**
	 * Set by main before loadData is called.
	 */
	private File projectDir;
	
	private ArrayList assignments = new ArrayList();
	
	/**
	 * Tab separates columns in every input file and in the neighbour lists that parseIntList
	 * splits.
	 */
	private char delimiter='\t';
	

	public static void main(String[] args) {
		
		PA_splitmethod_18_v1 sim = new PA_splitmethod_18_v1();
		
		File basedirectory = new File("/home/researcher/Dropbox/");
		File basedir2 = new File("C:/Research/Dropbox/");
		
		//using the existence of basedirectory 2 to decide whether to use the first or second option
		if (basedir2.exists()) {
			basedirectory = basedir2;
		}
		
		// Each pass reloads the files and attempts one 18-district plan; the loop has no exit.
		while(1==1){
	
			long seed = new Date().getTime();

			sim.projectDir = new File(basedirectory, "VoteProject/PA");
			
			File simsfolder = new File(sim.projectDir,"sims18");
			// mkdir does nothing when the folder already exists, so folders from earlier passes
			// stay.
			simsfolder.mkdir();
		
			System.out.println(sim.projectDir);
			
			// loadData clears and refills the shared lists, so each pass starts from the file
			// contents.
			sim.loadData(sim.projectDir);
			int rounds = 18;
			sim.runSimulation(rounds,simsfolder);

		}
	}



	/**
	 * Splits the units in maxcties into two connected sides and returns the first side, aiming for
	 * population d on it; the caller treats the rest of maxcties as the second side. maxcties
	 * itself is not modified. Null means failure: a timeout, a single unit, a seed that reaches
	 * nothing, nine failed border trials, or movers exhausted. When every unit is placed during
	 * growth, side 0 is returned without balancing.
	 */
	private ArrayList buildDistrict(ArrayList maxcties, double d) {
		
		Random random = new Random();
		long time1 = new Date().getTime();

		int totalpop = sumPopulation(maxcties, populations);

		// Share of the total the first side should get; e.g. d=400 of totalpop=1000 gives 0.4.
		double targetfactor = d/totalpop;
		
		Double timespent;
		
		timespent = new Double(new Date().getTime() - time1) / new Double(1000);		
		
		if(timespent > new Double(60) ){
			System.out.println(new StringBuilder().append("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60").toString());   
			return null;
		}
		
		//counties not yet placed on either side
		ArrayList a = (ArrayList)maxcties.clone();
		
		ArrayList assi = new ArrayList();
		ArrayList assii = new ArrayList();
		
		//two sides are grown at once: assi from a random county, assii from the county reached last from it
		int ran =0;
		
		ran = random.nextInt(a.size());
		int agiscty = (Integer) a.get(ran);
						
		assi.add(agiscty);		
		int list0pop = (Integer) populations.get(agiscty);		

		// remove(Integer.valueOf(...)) removes by value; remove(int) would remove by position.
		a.remove(Integer.valueOf(agiscty));
		
		//counties touching each side that may still be added to it
		ArrayList addables0 = new ArrayList();
		
		ArrayList thisneigh0 = (ArrayList)neighbors.get(agiscty);
		for(int h=0;h<thisneigh0.size();h++){
			Integer thisn = (Integer)thisneigh0.get(h);
			if(a.contains(thisn)){
				addables0.add(thisn);
			}
		}
		
		// The second seed is the unit the breadth-first walk reaches last, so the two sides start
		// far apart. This needs maxcties to contain agiscty.
		int finalelement = lastReachable(agiscty,(ArrayList)maxcties.clone());
		
		// A single unit, or a seed that reaches no other unit, cannot be split.
		if(a.size() == 0 || finalelement < 0){
		return null;
		}
		ran = random.nextInt(a.size());
		a.get(ran);
		// This unit is in maxcties and differs from agiscty, so it is still in a and the removal
		// below takes it out.
		int antiagiscty = finalelement;
			
		assii.add(antiagiscty);
		int list1pop = (Integer) populations.get(antiagiscty);					
		a.remove(Integer.valueOf(antiagiscty));

		ArrayList addables1 = new ArrayList();
		ArrayList thisneigh1 = (ArrayList)neighbors.get(antiagiscty);
		for(int hh=0;hh<thisneigh1.size();hh++){
			Integer thisn = (Integer)thisneigh1.get(hh);
			if(a.contains(thisn)){
				addables1.add(thisn);
			}
		}
					
		// c stays 0, so each side always takes the oldest entry of its frontier list, which makes
		// the growth breadth-first.
		int testingthisipop = 0;
		int newcty;
		int c = 0;
		int accounted=0;

		// Each pass adds one unit to the side that is behind, i.e. side 0 grows while list0pop/d <
		// list1pop/(totalpop-d). E.g. totalpop 1000, d 400: the factor is 0.6/0.4 = 1.5, so with
		// list0pop 100 and list1pop 200, 150 < 200 and side 0 grows. The loop ends when all units
		// are placed or the side due to grow has no frontier.
		while(1==1){
			
			timespent = new Double(new Date().getTime() - time1) / new Double(1000);	
			if(timespent > new Double(60) ){
				System.out.println(new StringBuilder().append("ABORTED EARLY AFTER WAITING: 60").toString()); 
				return null;
			}
			
			//grow whichever side is behind its share of the target
			if(new Double(list0pop)*((new Double(1)-targetfactor)/targetfactor) < new Double(list1pop) ){
				
				// The side that is behind has no frontier, so growth stops for both sides even if
				// the other could still grow.
				if(addables0.size() == 0){
					break;
				}
				
				testingthisipop = (Integer)addables0.get(c);
				// Frontier entries can be stale or repeated, since neighbours are added without
				// checking the list; placed ones are dropped from the front until a free one
				// appears.
				done:while(!a.contains(testingthisipop)){
					addables0.remove(c);
					if(addables0.size() == 0){
						break done;
					}
					testingthisipop = (Integer)addables0.get(c);
				
				}
				
				newcty = testingthisipop;
			
				// Pruning may have emptied the frontier; newcty then holds a placed unit and must
				// not be used.
				if(addables0.size() == 0){
					break;
				}
				
				assi.add(newcty);

				list0pop = list0pop + (Integer)populations.get(newcty);

				a.remove(Integer.valueOf(newcty));

				ArrayList Neighbors = (ArrayList)neighbors.get(newcty);
				// Free neighbours of the new unit join the frontier; duplicates are pruned later
				// when they reach the front.
				for(int u = 0;u<Neighbors.size();u++){
					Integer testthis = (Integer)Neighbors.get(u);
					if(a.contains(testthis)){
						addables0.add(testthis);
					}
				}

			}else{
				
				if(addables1.size() == 0){
					break;
				}
				
				// Same steps as for side 0, applied to side 1 and its frontier.
				testingthisipop = (Integer)addables1.get(c);
				done2:while(!a.contains(testingthisipop)){
					addables1.remove(c);
					if(addables1.size() == 0){
						break done2;
					}
					testingthisipop = (Integer)addables1.get(c);
				
				}
				
				newcty = testingthisipop;

				if(addables1.size() == 0){
					break;
				}
				
				assii.add(newcty);
				
				list1pop = list1pop + (Integer)populations.get(newcty);

				a.remove(Integer.valueOf(newcty));

				ArrayList Neighbors2 = (ArrayList)neighbors.get(newcty);
				for(int u = 0;u<Neighbors2.size();u++){
					Integer testthis = (Integer)Neighbors2.get(u);
					if(a.contains(testthis)){
						addables1.add(testthis);
					}
				}

			}
			// Every unit is placed, so side 0 is returned as it stands and its population may be
			// far from d.
			if( a.size() == 0){
					
				return assi;
			}
				
		}

		if( a.size() == 0){
		
			return assi;
		}
		
		//whatever is left over goes to the first side unless it ran out of neighbours
		int list_of_first0;
		
		if(addables0.size()==0){
			list_of_first0 = 0;
			
			
			}else{
				list_of_first0 = 1;
			}
		
		// The inner loop removes while advancing q, so it skips every other unit and the outer
		// while repeats until a is empty. E.g. a=[5,8,9]: 5 and 9 go first, then 8 on the next
		// pass. These units are added without checking adjacency.
		while(a.size() > 0 ){
			if(list_of_first0 != 0){
				for(int q = 0;q<a.size();q++){
				
					accounted = (Integer)a.get(q);
					
					int accpop = (Integer)populations.get(accounted);
					{
					assi.add(accounted);
					list0pop = list0pop + accpop;
					}
					a.remove(Integer.valueOf(accounted));
					
				}
				
			}else{
				for(int q = 0;q<a.size();q++){
					
					accounted = (Integer)a.get(q);
					
					int accpop = (Integer)populations.get(accounted);
					{
					assii.add(accounted);
					list1pop = list1pop + accpop;
					}
					a.remove(Integer.valueOf(accounted));
					
				}
			}
				
		}
			
		//move a connected group of border counties across until the first side reaches its target
		if(new Double(list0pop) < d ){
			// Movers are drawn at random from side 1 without replacement; only units touching both
			// sides are tried.
			ArrayList movers = (ArrayList)assii.clone();
			int boundarytries = 0;
			while(movers.size() != 0){
				
				int newmover = (Integer)movers.get(random.nextInt(movers.size()));
				movers.remove(Integer.valueOf(newmover));
				
				ArrayList Neighbors = (ArrayList)neighbors.get(newmover);
				int onerneigh = 0;
				int twosneigh = 0;
				
				for(int i3 = 0;i3<Neighbors.size();i3++){
					Integer testthis = (Integer)Neighbors.get(i3);
					if(assii.contains(testthis)){
						onerneigh++;
					}
					if(assi.contains(testthis)){
						twosneigh++;
					}
				}
				
				if(onerneigh > 0){
					
				}else{
					continue;
				}
				
				if(twosneigh >0){
					
				}else{
					continue;
				}
				
				// Only border units count, and the tenth returns null before its trial, so at most
				// nine trials run.
				boundarytries++;
				if(boundarytries >= 10){
					return null;
				}
				
				// Trial copies leave assi and assii unchanged until a trial succeeds.
				ArrayList assi2 = (ArrayList)assi.clone();
				ArrayList assii2 = (ArrayList)assii.clone();
				ArrayList mye = new ArrayList();
				mye.add(newmover);
				assi2.add(newmover);
				assii2.remove(Integer.valueOf(newmover));
				int movedpop = (Integer)populations.get(newmover);
				int y = 0;
				// Breadth-first grab of side-1 units around the mover. The population test runs
				// once per expanded unit, so all of that unit's side-1 neighbours join together
				// and the group can overshoot d. E.g. list0pop 380, d 400, mover 15: 395 < 400, so
				// every side-1 neighbour of the mover is added, however large.
				while(new Double(list0pop + movedpop) < d && y < mye.size()){
					ArrayList neighbs = (ArrayList)neighbors.get((Integer)mye.get(y));
					y++;
					for(int y2 = 0;y2<neighbs.size();y2++){
						Integer agg = (Integer)neighbs.get(y2);
	
						if(mye.contains(agg)){
							//do nothing
						}else{
							if(assii.contains(agg)){
								mye.add(agg);
								assi2.add(agg);
								assii2.remove(agg);
								movedpop = movedpop + (Integer)populations.get(agg);
							}
							
						}
						
					}
					
				}
	
				// The moved group stays attached to side 0 through the mover, which borders it;
				// only the side losing units is tested here.
				if(contiguous(assii2,neighbors)){
					assii2.clone();
					ArrayList toreturn = (ArrayList)assi2.clone();
					
					for(int i = 0;i<mye.size();i++){
						Integer entry = (Integer)mye.get(i);
						populations.get(entry);
					}
					return toreturn;
				}
				
			}
		}else{
			
			// Side 0 is at or over d, so units move the other way until side 1 reaches totalpop-d;
			// e.g. totalpop 1000 and d 400 give 600.
			double expectedlist1pop = new Double(totalpop)-d;
			ArrayList lesslist0 = (ArrayList)assi.clone();
			int boundarytries = 0;
			// Same border rule, nine-trial limit and grab as above, with side 0 giving up units
			// and its remainder checked for contiguity.
			while(lesslist0.size() != 0){
				
				int newmover = (Integer)lesslist0.get(random.nextInt(lesslist0.size()));
				lesslist0.remove(Integer.valueOf(newmover));
				
				ArrayList Neighbors = (ArrayList)neighbors.get(newmover);
				int onerneigh = 0;
				int twosneigh = 0;
				
				for(int i3 = 0;i3<Neighbors.size();i3++){
					Integer testthis = (Integer)Neighbors.get(i3);
					if(assii.contains(testthis)){
						onerneigh++;
					}
					if(assi.contains(testthis)){
						twosneigh++;
					}
				}
				
				if(onerneigh > 0){
					
				}else{
					continue;
				}
				
				if(twosneigh >0){
					
				}else{
					continue;
				}
				
				boundarytries++;
				if(boundarytries >= 10){
					return null;
				}
				
				ArrayList assi2 = (ArrayList)assi.clone();
				ArrayList assii2 = (ArrayList)assii.clone();
				ArrayList mye = new ArrayList();
				mye.add(newmover);
				assii2.add(newmover);
				assi2.remove(Integer.valueOf(newmover));
				int movedpop = (Integer)populations.get(newmover);
				int y = 0;
				while(new Double(list1pop + movedpop) < expectedlist1pop && y < mye.size()){
					ArrayList neighbs = (ArrayList)neighbors.get((Integer)mye.get(y));
					y++;
					for(int y2 = 0;y2<neighbs.size();y2++){
						Integer agg = (Integer)neighbs.get(y2);
	
						if(mye.contains(agg)){
							//do nothing
						}else{
							if(assi.contains(agg)){
								mye.add(agg);
								assii2.add(agg);
								assi2.remove(agg);
								movedpop = movedpop + (Integer)populations.get(agg);
							}
							
						}
						
					}
					
				}
	
				if(contiguous(assi2,neighbors)){
					ArrayList toreturn = (ArrayList)assi2.clone();
					assii2.clone();
					
					for(int i = 0;i<mye.size();i++){
						Integer entry = (Integer)mye.get(i);
						populations.get(entry);
					}
					return toreturn;
				}
				
			}
		}
		
		// Every candidate mover was used without leaving a connected remainder.
		return null;
	}


	
	/**
	 * Grows a region of whole counties from a random unit of tn until a county pushes it past d,
	 * then splits that county with buildDistrict so the region lands within 350 of d. Taken units
	 * are removed from tn, so callers pass a copy. Returns [region, remaining units, region
	 * population, split county id, try number] for the best-scored of 20 accepted splits, or null.
	 */
	private ArrayList sampleRegion(double d, ArrayList tn) {
		System.out.print(" |");
		
		tn.clone();
		
		Random random = new Random();

		// doneCities holds units already in the region, numdones their population and openCities
		// the free units touching it.
		ArrayList doneCities = new ArrayList();
		int numdones = 0;
		ArrayList openCities = new ArrayList();
		openCities.clear();
		
		ArrayList thisone = new ArrayList();
		thisone.clear();
		
		int kang = 0;
		
		ArrayList newset = new ArrayList();
		ArrayList newleftover = new ArrayList();
		ArrayList allremaining = new ArrayList();
		
		int mygeoid = 0;
		// agiscty holds a county id here, not a unit number.
		int agiscty = (Integer) districtIds.get((Integer)tn.get(random.nextInt(tn.size())));
		
		search:while(1==1){
			kang++;
			// Each pass takes one county, so the 500 limit also counts passes that add counties
			// normally.
			if(kang > 500){
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");

				return null;
			}
			thisone.clear();


			// State before this county is taken, restored for every split attempt below: the
			// region so far, all untaken units including this county, and the region's population.
			ArrayList savedTn = (ArrayList)doneCities.clone();
			ArrayList savedtls = (ArrayList)tn.clone();			
			int numdonesaved = numdones;
			
			//take every remaining unit of the chosen county
			for(int r = tn.size()-1;r >=0; r--){
				// Iterating from the end keeps the indexes of units not yet visited valid when
				// tn.remove drops the current one.
				mygeoid = (Integer)tn.get(r);

				int cstdgeoid = (Integer) districtIds.get(mygeoid);
				
				if(cstdgeoid == agiscty){

					if(openCities.contains(mygeoid)){
						openCities.remove(Integer.valueOf(mygeoid));
					}

					doneCities.add(mygeoid);
					tn.remove(Integer.valueOf(mygeoid));
					numdones = numdones + (Integer) populations.get(mygeoid);
					thisone.add(mygeoid);
					
					// Only neighbours still in tn become open, each at most once.
					ArrayList Neighbors = (ArrayList)neighbors.get(mygeoid);
					for(int y = 0;y<Neighbors.size();y++){
						Integer testthis = (Integer)Neighbors.get(y);
						if(tn.contains(testthis)){
							if(openCities.contains(testthis)){
								
							}else{
								openCities.add(testthis);
							}
						}
					}
				
				}
				
			}
			
			//the last county overshot the target, so it gets split
			if(numdones > d){
			
				// All untaken units, including this county, must form one connected piece, or no
				// split of the county can leave a connected remainder.
				boolean contig = contiguous(savedtls,neighbors);
				if(contig){					
				}else{
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
	
					return null;
				}
				
				int successes = 0;
				int b = 0;
				
				double bestval = new Double(99999999);
				double scoreval = 0;
				
				ArrayList holdall = null;

				// Ends only by return: 20 accepted splits, or more than 100 tries with none
				// accepted.
				while(1==1){
					b++;
					if(b > 100 &&  holdall == null){
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 " +
								"tries REACHED 100 TRIES. lastcty: "+agiscty);
		
						return null;
					}

					// Fresh copies each try: savedTn2 gets the region before this county plus
					// buildDistrict's side, savedtls2 the rest of tn plus the other side.
					ArrayList savedTn2 = (ArrayList)savedTn.clone();
					int numdonesaved2 = numdonesaved;
					ArrayList savedtls2 = (ArrayList)tn.clone();
					
					double newd = 0;
					double currentpop = numdonesaved2;
					
					//population still needed from the county being split
					newd = d - currentpop;
					
					// Only this county's units are split, aiming for newd on the returned side;
					// e.g. d 700000 with 650000 already taken gives newd 50000.
					ArrayList Bres = buildDistrict(thisone,newd);	
					if(Bres!= null ){
						int builtpop = numdonesaved2 + sumPopulation(Bres,populations);
				
						for(int x = 0;x<thisone.size();x++){
						Integer one = (Integer)thisone.get(x);
						if(Bres.contains(one)){
							savedTn2.add(one);
						}else{
							savedtls2.add(one);
						}
		
					}
					//the difference has to be less than 350
					
					double diff = new Double(0);
					
					diff = Math.abs(new Double(builtpop) - d);
					
					if(diff < new Double(350)){
						// The whole region and the whole remainder must be connected, not only the
						// two parts of the split county.
						contig = contiguous(savedTn2,neighbors);
	
						boolean contig2 = contiguous(savedtls2,neighbors);
						
						if(contig && contig2){
						
						// A lower total shared border wins; holdall keeps the best so far while
						// the search goes on to 20 accepted splits.
						scoreval = scoreBorders(savedTn2,savedtls2,neighbors);
						successes++;
						if(scoreval < bestval){

								bestval = scoreval;
								
								holdall = new ArrayList();
								holdall.add((ArrayList)savedTn2.clone());
								holdall.add((ArrayList)savedtls2.clone());
								holdall.add(builtpop);
								holdall.add(agiscty);
								holdall.add(b);

							}
							
						if(successes >= 20){
						
							//returns the first part, the rest, the first part's population, the last county and the try number
							return holdall;
						}
					}
					}
				continue;}
			}
								
			}
			
			//continue with the county of a random open unit that is still unassigned
			agiscty = 0;
			int k;
			do{
				if(openCities.size() > 0){
					
				}else{
					// With no open unit the search restarts with agiscty 0, which takes nothing
					// unless some unit has county id 0, so passes repeat until the 500 limit
					// returns null.
					continue search;
				}

				// Draws open units at random until one is still in tn.
				int lookat = random.nextInt(openCities.size());
				k = (Integer) openCities.get(lookat);
			}while(!tn.contains(k));
			
			// The next county is the one holding the chosen open unit, so the region stays
			// adjacent.
			agiscty = (Integer) districtIds.get((Integer)k);
				continue;
		}
		
	}

	/**
	 * Builds one 18-district plan by repeated halving and passes it to writeOutput, or returns
	 * without output when a piece gets no accepted split in its first 100 tries. Pieces are
	 * numbered by their index in populationlisties, permdistempdists maps a piece to its units and
	 * assignmentMap maps each unit to its piece.
	 */
	private void runSimulation(int rounds,File sfolder) {
		
		System.out.println("Starting PART 1...");
		//each round splits a piece in two until every piece holds a single district
		
		assignments.clear();
		
		assignments.add(null);
		
		HashMap assignmentMap = new HashMap();
		ArrayList allcties = new ArrayList();
		int statepop = 0;
		// Units are numbered from 1, matching the null placeholder at index 0 of each list.
		for(int fi = 1; fi < populations.size(); fi++){
			statepop = statepop + (Integer) populations.get(fi);
			allcties.add(fi);
			
		}
		
		System.out.println(new StringBuilder().append("STATEWIDE pop: ").append(statepop).toString());
		
		// E.g. a total of 12,600,000 gives 700,000 per district.
		double idealdistpop = new Double(statepop)/new Double(18);
		
		System.out.println(new StringBuilder().append("IdealDistrictPop: ").append(idealdistpop).toString());
		
		ArrayList allctiesbackup = (ArrayList)allcties.clone();
		
		//counties of each piece
		HashMap permdistempdists = new HashMap();
		permdistempdists.put(1, allcties);

		// Index is the piece number 1 to 18; real totals are filled in after the splitting ends.
		int[] DistrictNopops = new int[19];
		DistrictNopops[1] = statepop;
		for(int m = 2;m<=18;m++){
			DistrictNopops[m] = 0;
		}
		
		//number of districts each piece still has to hold
		ArrayList populationlisties = new ArrayList();
		// Index 0 is a placeholder so list indexes equal piece numbers; a new piece gets number
		// populationlisties.size().
		populationlisties.add(0);
		populationlisties.add(18);
		
		ArrayList popreqlisty = new ArrayList();
		ArrayList numsuccessbkts = new ArrayList();
		
		// Every unit starts in piece 1.
		for(int m = 1;m<populations.size();m++){
			assignmentMap.put(m,1);
		}
		permdistempdists.put(1,(ArrayList)allcties.clone());

			int round = 1;
			// round is the piece being examined; it advances only once that piece needs a single
			// district, so a piece is halved again until it does. Pieces split off get higher
			// numbers and are reached later, and after piece 18 every piece holds one district.
			while(1==1){			
				if(round > 18){
					break;
				}
				System.out.println(new StringBuilder().append("round: ").append(round).toString());
			
				
			if((Integer) populationlisties.get(round) > 1 ){

				// Halving by district count: 18 gives 9 and 9, 9 gives 4 and 5, 5 gives 2 and 3, 3
				// gives 1 and 2.
				int wanttoend1 = new Double(Math.floor(new Double((Integer) populationlisties.get(round))/new Double(1+1))).intValue();
				int wanttoend2 = (Integer) populationlisties.get(round) - wanttoend1;
				
				ArrayList candidates1 = (ArrayList)((ArrayList)permdistempdists.get(round)).clone();
							
				// Target share of the first part, e.g. 4 of 9 gives 0.444; printed later against
				// the share reached.
				double d1 = ((new Double(wanttoend1)) / (new Double((Integer) populationlisties.get(round)))); 
				
				ArrayList Bres;
	
				double numidealdist = new Double(wanttoend1);
				// The first part should hold wanttoend1 ideal districts, e.g. 4 * 700,000 =
				// 2,800,000.
				double expectedpop1 = idealdistpop*numidealdist;
				ArrayList Bres2 = null;
				
				double allfurthers = new Double(999999);
				int abandon = 0;
				
				double bestval2 = new Double(9999999);
				
				int tries = 0;
				
				// Ends by applying a split or by returning; once one success exists, sampling
				// continues until more than 10 successes or a success after try 1000.
				while(1==1){
					tries++;
					// Returning here skips output, so this plan is dropped and main starts another
					// pass.
					if(tries > 100 && Bres2 == null){
						System.out.println("abandoned after: "+round+" 100 unsuccessful tries...");
						return;
					}
	
				
					// sampleRegion empties the list it gets, so it receives a copy.
					Bres = sampleRegion(expectedpop1,(ArrayList)candidates1.clone());
					
					if(Bres!= null ){
						abandon++;
						
						ArrayList Bres1a = (ArrayList)Bres.get(0);
						ArrayList Bres1b = (ArrayList)Bres.get(1);
						int advspop = (Integer)Bres.get(2);

						double oursmax = new Double(0);

						// Population error of the region against the target, used only to break
						// ties in border score.
						oursmax = Math.abs(advspop-expectedpop1);

						int offpop = sumPopulation(Bres1a,populations);
						
						int thesetries = (Integer)Bres.get(4);
						double scoreme = new Double(scoreBorders(Bres1a,Bres1b,neighbors));

						//keep the split with the shortest shared border, ties going to the smaller population error
						if((scoreme < bestval2)||(scoreme == bestval2 && oursmax < allfurthers)){
							Bres2 = (ArrayList)Bres.clone();		
							bestval2 = scoreme;
							allfurthers = oursmax;
						}
						
						System.out.println(new StringBuilder().append(" OUTCOME: pop: ").append(advspop).append(" offpop: ")
								.append(offpop).append(" dpcts: ").append(Bres1a.size()).append(" score: ").append(scoreme)
								.append(" lastcty: ").append((Integer)Bres.get(3)).append(" mdtries: ").append(thesetries).toString());
						
						//after more than ten successful splits (or 1000 tries) the best one is applied
						if(tries > 1000 || abandon > 10){

							Bres1a = (ArrayList)Bres2.get(0);
							Bres1b = (ArrayList)Bres2.get(1);
							advspop = (Integer)Bres2.get(2);
							
							//the first part keeps this piece number, the second becomes a new piece
							for(int ywy = 0;ywy<candidates1.size();ywy++){
								Integer yw = (Integer)candidates1.get(ywy);
								int valtosave = populationlisties.size();
								if(Bres1a.contains(yw)){
									valtosave = round;
								}
								assignmentMap.put(yw,valtosave);
							}
							
							int pop1p = sumPopulation(Bres1a,populations);
							int pop2p = sumPopulation(Bres1b,populations);
							
							double part1prop = new Double(pop1p);
							double actualpcttget = part1prop/(new Double(pop1p+pop2p));

							
							System.out.println(new StringBuilder().append("part1prop target: ").append(d1).append(delimiter).append(" Actual target: ").append(actualpcttget).toString());

							permdistempdists.put(round,(ArrayList)Bres1a.clone());
							permdistempdists.put(populationlisties.size(), (ArrayList)Bres1b.clone());
							
							// Order matters: the new count is appended only after the size was
							// used as the new piece's number above.
							populationlisties.set(round, wanttoend1);
							populationlisties.add(wanttoend2);
							
							break;
						}
						
						continue;
					}
					
				}
				

			}else{
				round++;
			}
			
			System.out.println(populationlisties);

		}
			
				
		System.out.println("Preliminary Population Calculations");
		
		double[] difflist = new double[19];

		// Start values chosen so the first district sets both low and high.
		int lowpop = 999999999;
		int highpop = 0;
			
		for(int u4 = 1;u4<=18;u4++){
			DistrictNopops[u4] = sumPopulation((ArrayList)permdistempdists.get(u4),populations);
			
			if(DistrictNopops[u4] < lowpop){
				lowpop = DistrictNopops[u4];
			}
			
			if(DistrictNopops[u4] > highpop){
				highpop = DistrictNopops[u4];
			}
			
			difflist[u4] = new Double(DistrictNopops[u4]) - new Double(idealdistpop);
			
			// Prints piece number, population, percent of ideal and difference; e.g. 714,000
			// against 700,000 prints 102.0 and 14000.0.
			System.out.println(new StringBuilder().append(Integer.toString(u4)).append(delimiter).append(Integer.toString(DistrictNopops[u4])).append(delimiter).append(Double.toString(100*DistrictNopops[u4]/idealdistpop)).append(delimiter).append(Double.toString(difflist[u4])).toString());        	    	

		}
		
		//largest deviation of the lowest or highest district from the ideal population
		double newmaxdev = Math.max(Math.abs(highpop - idealdistpop),Math.abs(lowpop - idealdistpop));
		
		
		System.out.println(new StringBuilder().append("low: ").append(lowpop).append(delimiter).append("high: ").append(highpop).append(delimiter).append("maxdev: ").append(newmaxdev).toString());
		// Only plans with maxdev at most 1000 are written; see writeOutput.
		writeOutput(newmaxdev, allctiesbackup, assignmentMap,sfolder);
		

		return;

	}



	/**
	 * For each unit of headingy1, adds the stored length to each of its neighbours that is in
	 * grabbag; e.g. unit 3 bordering units 7 (2.5) and 9 (1.0) in grabbag adds 3.5. A pair with no
	 * stored length makes the unboxing throw NullPointerException. Lower totals mean shorter
	 * shared boundaries.
	 */
	private double scoreBorders(ArrayList headingy1, ArrayList grabbag, ArrayList neighbs) {
		
		//total length of the borders between the two lists
		double scoreall = new Double(0);
		double tempscore;
		for(int g = 0;g<headingy1.size();g++){
			Integer key1 = (Integer) headingy1.get(g);
			ArrayList eachneighbs = (ArrayList)neighbs.get(key1);
			for(int h = 0;h<eachneighbs.size();h++){
				Integer terserneigh = (Integer)eachneighbs.get(h);
				if(grabbag.contains(terserneigh)){
					String key2 = new StringBuilder().append(key1).append("_").append(terserneigh).toString();
					tempscore = (Double) borderLengths.get(key2);
					scoreall = scoreall + tempscore;
				}
			}
		}
		return scoreall;
	}

	/**
	 * Writes assignmentMap to ass.txt when newmaxdev is at most 1000, one piece number per line in
	 * the order of allctiesbackup, i.e. unit 1 upward.
	 */
	private void writeOutput(double newmaxdev,ArrayList allctiesbackup, HashMap assignmentMap, File sfolder) {
		
		if(newmaxdev > (new Double(1000))){
			System.out.println(new StringBuilder().append("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(newmaxdev).toString());
		}else{
		
			
		System.out.println(new StringBuilder().append("OUTPUT SIMFILE: ").append(sfolder).toString());
		
		//this is where the output is actually made, in a new folder with a random unused number
		int ycmint=0;
		// A number from 0 to 49999, redrawn below until no folder of that name exists.
		double doubleyc = (Math.random()) * (50000 - ycmint);
		ycmint = ycmint + (int) doubleyc;

		File finalsimfolder = new File(sfolder,Integer.toString(ycmint));
		
		while(finalsimfolder.exists()){
			
			ycmint=0;
			doubleyc = (Math.random()) * (50000 - ycmint);
			ycmint = ycmint + (int) doubleyc;
			finalsimfolder = new File(sfolder,Integer.toString(ycmint));
		}
		
		finalsimfolder.mkdir();

		
		System.out.println(new StringBuilder().append("finalsimfolder: ").append(finalsimfolder).toString());
		
	
		File outputassfile = new File(finalsimfolder,"ass.txt");
		// ass.txt starts empty, so the appends below hold only this plan.
		resetFile(outputassfile);
		
		//one line per county with its district number
		for(int yy = 0;yy<allctiesbackup.size();yy++){

			// Every unit has an entry, since runSimulation sets each one to piece 1 before
			// splitting.
			int ass = (Integer)assignmentMap.get((Integer)allctiesbackup.get(yy));

			String listeform = Integer.toString((Integer)ass);
			// writeListToFile opens and closes the file in append mode for each line.
			writeListToFile(outputassfile,listeform);
			
		}
			
		for(int i = 0;i<allctiesbackup.size();i++){
			
		}
	

		}
	}
	

	
	/**
	 * Adds the populations at the listed unit numbers; e.g. units [2,5] with 1200 and 800 give
	 * 2000, and an empty list gives 0. Index 0 holds null, so listing unit 0 throws
	 * NullPointerException on unboxing.
	 */
	private static int sumPopulation(ArrayList agiswards, ArrayList population) {
		
		int residentpop = 0;
		
		for(int x = 0;x<agiswards.size();x++){
			residentpop =residentpop + (Integer) population.get((Integer)agiswards.get(x));

		}

		return residentpop;
	}

	/**
	 * Stops once every unit of maxcties is listed or no further unit can be reached. Returns -1
	 * when no unit of maxcties besides agiscty is reached.
	 */
	private int lastReachable(int agiscty, ArrayList maxcties) {
		//breadth-first walk from agiscty; returns the last county reached
		ArrayList listofdists = new ArrayList();
		listofdists.add(agiscty);
		int happycty = agiscty;
		int lastcty = -1;
		int agiscountyloc = 0;
		
		// listofdists doubles as the queue, with agiscountyloc as its head.
		while(listofdists.size() < maxcties.size() && agiscountyloc < listofdists.size()){
			happycty = (Integer)listofdists.get(agiscountyloc);
			agiscountyloc++;
			ArrayList aql = (ArrayList)neighbors.get(happycty);
			
			for(int oyu = 0;oyu<aql.size();oyu++){
				Integer uu = (Integer)aql.get(oyu);
				if(listofdists.contains(uu)){
					
				}else{
					if(maxcties.contains(uu)){
						listofdists.add(uu);
						// The most recently added unit is among those farthest in steps from
						// agiscty.
						lastcty = uu;					
					}
				}
			}
		}
		
		return lastcty;
	}

	private static boolean contiguous(ArrayList maxcties, ArrayList neighbors2) {
		//so this method takes an arraylist of counties and returns a boolean depending whether the list is contiguous or not
		boolean contig = true;
		// An empty list counts as contiguous.
		if(maxcties.size() <= 0){
			return contig;
		}
		ArrayList listofdists = new ArrayList();
		listofdists.add((Integer)maxcties.get(0));
		
		// Depth-first walk from the first unit, using aql2 as a stack and following only
		// neighbours that are in maxcties.
		ArrayList aql = (ArrayList)neighbors2.get((Integer)maxcties.get(0));
		ArrayList aql2 = new ArrayList();
		for(int u = 0;u<aql.size();u++){
			Integer testthis = (Integer)aql.get(u);
			if(maxcties.contains(testthis)){
				aql2.add(testthis);
			}
	
		}
		while(aql2.size() > 0){
			Integer uu = (Integer)aql2.get(aql2.size()-1);
			aql2.remove(aql2.size()-1);
			if(listofdists.contains(uu)){
				
			}else{
				listofdists.add(uu);
			}
			ArrayList aql22 = (ArrayList)neighbors2.get(uu);
			for(int k = 0;k<aql22.size();k++){
				Integer uuu = (Integer)aql22.get(k);
				if(aql2.contains(uuu)){
					
				}else{
					if(listofdists.contains(uuu)){
						
					}else{
						if(maxcties.contains(uuu)){
							aql2.add(uuu);
						}
						
					}

				}
			}
			
		}
		// Compares counts, so maxcties must hold no duplicates; a repeated unit makes the sizes
		// differ and the result false. E.g. [4,9] with 4 and 9 neighbours reaches both, and 2
		// equals 2.
		if(listofdists.size() == maxcties.size()){
			return contig;
		}else{
			contig = false;
			return contig;			
		}

	}
	/**
	 * Reads three files in the folder and refills the shared per-unit lists. Line a of
	 * touches_java.txt and lengths_java.txt and line a+1 of votes_java.txt (after its header) all
	 * describe unit a+1, so the files must list units in the same order and votes_java.txt needs
	 * at least one more line than touches_java.txt.
	 */
	private void loadData(File projectdirectory) {
		
		ArrayList lengths = new ArrayList();
		
		System.out.println(new StringBuilder().append("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ")
				.append(projectdirectory.toString()).toString());
		HashMap HM1 = new HashMap();

		//DIRECTORY LOAD
		File dire = projectdirectory;
		File file0 = new File(dire,"touches_java.txt");
		File file00=new File(dire,"lengths_java.txt");
		File file1 = new File(dire,"votes_java.txt");
		
		populations.clear();
		districtIds.clear();
		neighbors.clear();
		minLats.clear();
		maxLons.clear();
		maxLats.clear();
		minLons.clear();
		geoIds.clear();
		
		//index 0 is unused so that units are numbered from 1
		populations.add(null);
		districtIds.add(null);
		neighbors.add(null);
		minLats.add(null);
		maxLons.add(null);
		maxLats.add(null);
		minLons.add(null);
		geoIds.add(null);

//========FILE OPENING

		ArrayList eachfilearrayt1 = readLines(file1);
		ArrayList eachfilearrayt0 = readLines(file0);
		ArrayList eachfilearrayt00 = readLines(file00);

		//column positions by header name
		HashMap rol = parseHeader((String) eachfilearrayt1.get(0));
			
		double minlat;
		double maxlat;
		double minlon;
		double maxlon;
		
		ArrayList touchIds = new ArrayList();
		
		for(int a = 0;a<eachfilearrayt0.size();a++){
			
			String mystring = (String) eachfilearrayt0.get(a);
			String linemystring = (String) eachfilearrayt00.get(a);
			String mystring2 = (String) eachfilearrayt1.get(a+1);
			
			String touchID = getField(mystring, 0);
			
			int touchint = Integer.parseInt(touchID);
			
			touchIds.add(touchint);
			
			// Columns after column 0 of the touches line are the neighbour unit numbers, with
			// quotes stripped.
			ArrayList thisneighbs = parseIntList(getQuotedList(mystring, 1, 999));
			
			neighbors.add(thisneighbs);
			
			//border length with each neighbour, keyed "unit_neighbour"
			for(int alphx = 0;alphx<thisneighbs.size();alphx++){
				Integer curneigh = (Integer)thisneighbs.get(alphx);
				// The key uses the line position a+1, not touchID, matching the numbering of the
				// other lists.
				String tadup = Integer.toString(a+1)+"_"+Integer.toString(curneigh);
				
				// Column alphx+1 of the lengths line pairs with the alphx-th neighbour, so both
				// files must list neighbours in the same order.
				double thislength=Double.parseDouble(getField(linemystring,alphx+1));
				
				borderLengths.put(tadup,thislength);
			}
			
			String chunkone = getField(mystring2, (Integer) rol.get("rownumber"));
			
			// Each named column must be in the header, since a missing name gives null from rol
			// and unboxing it throws. NA becomes 0; other non-numeric values make parseInt throw
			// NumberFormatException.
			String chunktwo =getField(mystring2, (Integer) rol.get("totalpop"));
			if(chunktwo.equals("NA")){
				chunktwo = "0";
			}
			populations.add( Integer.parseInt(chunktwo));
			
			chunkone = getField(mystring2, (Integer) rol.get("cty"));
			districtIds.add(Integer.parseInt(chunkone));
			
			String chunkthree = getField(mystring2,(Integer)rol.get("geoid"));
			geoIds.add(chunkthree);
			
//get lat/lon 
			
			chunkone= getField(mystring2, (Integer) rol.get("minlat"));

			minlat = Double.parseDouble(chunkone);
			minLats.add(minlat);
			

			chunkone = getField(mystring2, (Integer) rol.get("maxlat"));

			maxlat = Double.parseDouble(chunkone);				
			maxLats.add(maxlat);


			chunkone = getField(mystring2, (Integer) rol.get("minlon"));

			minlon = Double.parseDouble(chunkone);
			minLons.add(minlon);
			

			chunkone = getField(mystring2, (Integer) rol.get("maxlon"));
			maxlon = Double.parseDouble(chunkone);
			
		
			maxLons.add(maxlon);
			
	}
//		
		System.out.println("==============FINISHED FILE READING ==============");
				
	
		uniqueDistricts.clear();			
			
		districtCounts.clear();
	
		districtList.clear();
		
		districtMap.clear();
		
		districtMembers.clear();
		
		
		
		// Groups units by county: counts and member lists keyed by county id, in file order.
		for(int uno = 0;uno<touchIds.size();uno++){
			int geosint = (Integer)touchIds.get(uno);
			int uniqueDistrictIdNumber = (Integer) districtIds.get(geosint);
			if(!uniqueDistricts.contains(uniqueDistrictIdNumber)){
				uniqueDistricts.add(uniqueDistrictIdNumber);
				districtCounts.put(uniqueDistrictIdNumber, 0);
			}
			districtCounts.put(uniqueDistrictIdNumber, (Integer)districtCounts.get(uniqueDistrictIdNumber)+1);
			
			if(districtMembers.containsKey(uniqueDistrictIdNumber)){
				
			}else{
				districtMembers.put(uniqueDistrictIdNumber, new ArrayList());
			}
			
			ArrayList thedistmems = (ArrayList)districtMembers.get(uniqueDistrictIdNumber);
			
			thedistmems.add(geosint);
			
			districtMembers.put(uniqueDistrictIdNumber, thedistmems);
			
		}
		
	return;
	}

/**
 * Returns the file's lines in order without terminators; an IOException is swallowed and the lines
 * read so far, none if the file cannot be opened, are returned.
 */
@SuppressWarnings({ "unchecked", "unused" })

private static ArrayList readLines(File inputFile) {

	  String oneline;
	  ArrayList thisArray = new ArrayList();
	  oneline = "";
	  try{
	    
			// read the file line by line
	    BufferedReader br=new BufferedReader(new FileReader(inputFile));
	    while((oneline = br.readLine()) != null) {
	    	thisArray.add(oneline);
	    }                  
	    br.close();
	  }catch(IOException e) {}
		return thisArray;
	}

/**
 * Splits on the delimiter and parses each piece, e.g. "3\t7\t12" gives [3, 7, 12] and "3\t" gives
 * [3]; an empty string gives an empty list. A non-numeric piece throws NumberFormatException, as
 * does input starting with a delimiter, because the whole remaining text is then parsed at once.
 */
private ArrayList parseIntList(String input) {
	
	
	ArrayList returnthis = new ArrayList();

	String workspace=""; 	
	String chunk = "";

	workspace = input;
	
	while(workspace.length()>0){
		
		int firstcomma = workspace.indexOf(delimiter);
		
		int chunkint = -1;
		
		if(firstcomma > 0){
			chunk = workspace.substring(0,firstcomma);
			workspace = workspace.substring(firstcomma+1);
			chunkint = Integer.parseInt(chunk);
			returnthis.add(chunkint);
	
		}else{
			chunk = workspace;
			workspace="";
			chunkint = Integer.parseInt(chunk);
			returnthis.add(chunkint);
			
		
		}
		
	}

	return returnthis;
}

/**
 * Returns the text of the 0-based column, counted by delimiters, with double quotes removed; e.g.
 * column 1 of "a\t\"b\"\tc" is b. A column past the end gives an empty string.
 */
private String getField(String input, int column) {
	
	String chunk = "";

	int Counter;

	Counter=0;			
	
	for(int j = 0;j<input.length();j++){

		char c;
		//GETS SPECIFIC CHARACTER
		c = input.charAt(j);
		//	HANDLES INDIVIDUALLY
		if(c == delimiter){
			//	INCREMENTS THE POSITION
			Counter++;

		}else{
			
			if(Counter == column){
				if(c== '"'){
				//ignore	
				}else{
				chunk = chunk + c;
				}
			}
			
		}
		
	}
	
	return chunk;
}
/**
 * Maps each header name to its 0-based column, e.g. "geoid\tcty\ttotalpop" gives geoid 0, cty 1,
 * totalpop 2; a repeated name keeps its last position.
 */
private HashMap parseHeader(String headerline) {

	HashMap returntthis = new HashMap();
	
	String onechunk = "";
	String workspace = "";
	
	workspace = headerline;

	int totalcounttrailer = 0;

	while(workspace.length() > 0 ){
		
		int indextwo = workspace.indexOf(delimiter);

		if(indextwo<0){
			
			onechunk = workspace;
			workspace = "";
			returntthis.put(onechunk, totalcounttrailer);
		}else{
			onechunk = workspace.substring(0,indextwo);
			workspace = workspace.substring(indextwo+1);
			returntthis.put(onechunk, totalcounttrailer);
		}

		totalcounttrailer++;
		
	}

	return returntthis;
}
/**
 * Keeps columns 1 through endnum joined by the delimiter, dropping quotes and column 0. A
 * delimiter is re-added only once past the first kept column, so "5\t3\t8" gives "3\t8".
 */
private String getQuotedList(String input, int column,int endnum) {
	
	String chunk = "";
	int Counter;
	Counter=0;	
	
	for(int j = 0;j<input.length();j++){
		char c;
		
		//GETS SPECIFIC CHARACTER
		c = input.charAt(j);

		//	HANDLES INDIVIDUALLY
		if(c == delimiter){
			//	INCREMENTS THE POSITION
			Counter++;
			
			if(Counter > endnum){
				break;
			}
			
			if(Counter > 1){
				chunk = chunk + delimiter;
			}
		}else{	
			if(Counter > 0 && Counter <=endnum){
				if(c== '"'){
					//ignore	
				}else{
					chunk = chunk + c;
				}
			}
			
		}
		
	}
	return chunk;
	
}
	private static void writeListToFile(File outputfile, String line) {
		
		//appends one line to the file
		try{
			// A failure is only printed, so the line may be missing from the file.
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputfile, true));
			bw.write(line);
			bw.newLine();
			bw.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: "+outputfile);
		}
	}

	private static void resetFile(File outputfile) {
		
		//creates the file, or empties it if it already exists
		try {
			 // if file doesnt exists, then create it
			 File file2 = outputfile;
			 file2.createNewFile();
		  }catch (IOException e) {
			
		  }

		//text list
		ArrayList mytext = new ArrayList();

	try{
	    // FileWriter without append truncates the file; mytext is empty, so nothing is written and
	    // the file ends up empty.
	    PrintWriter pw = new PrintWriter(new FileWriter(outputfile));
	    
	    for(int i = 0;i<mytext.size();i++){
	    	pw.println((String) mytext.get(i));    	

	    }
	    
	    pw.close();
	} catch (IOException e) {
		System.out.println("An I/O exception has occurred");
		System.out.println("couldn't createnewfile: "+outputfile);
	}
		
		
	}

}
